/*
 * Closed set of page types that carry no data.
 */
package com.telletor.compose

sealed class Page{
    class GraphStart: Page()
    class LanguageSettingPage: Page()
    class KroomMemberLabelPage: Page()
    class KroomMembershipUserPage: Page()
}
