/*
 * Declares an empty class with no members or behaviour.
 */
package com.telletor.api

class ChargeGiftBagApi
