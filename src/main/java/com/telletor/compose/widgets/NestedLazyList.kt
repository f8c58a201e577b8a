package com.telletor.compose.widgets

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.rememberScrollableState
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import kotlinx.coroutines.launch

/**
 * 외부 리스트와 내부 리스트가 하나의 스크롤 영역처럼 동기화되는 중첩 LazyList 컴포넌트입니다.
 *
 * @param outerState 외부 리스트의 상태 (기본값: 새 상태 생성)
 * @param innerState 내부 리스트의 상태 (기본값: 새 상태 생성)
 * @param outerContent 외부 리스트에 삽입될 컨텐츠
 * @param innerContent 내부 리스트에 삽입될 아이템 컨텐츠
 */
@Composable
internal fun NestedLazyList(
    modifier: Modifier = Modifier,
    outerState: LazyListState = rememberLazyListState(),
    innerState: LazyListState = rememberLazyListState(),
    outerContent: LazyListScope.() -> Unit,
    innerContent: LazyListScope.() -> Unit,
) {
    val coroutineScope = rememberCoroutineScope()
    val innerFirstVisibleItemIndex by remember {
        derivedStateOf { innerState.firstVisibleItemIndex }
    }

    // 외부 리스트에 아이템 두 개가 보이고 내부 리스트가 비어 있으면 외부 리스트를 끝으로 이동합니다.
    SideEffect {
        if (outerState.layoutInfo.visibleItemsInfo.size == 2 && innerState.layoutInfo.totalItemsCount == 0) {
            coroutineScope.launch {
                outerState.scrollToItem(outerState.layoutInfo.totalItemsCount, 0)
            }
        }
    }

    BoxWithConstraints(
        modifier = modifier.scrollable(
            // 스크롤 방향과 각 리스트의 위치에 따라 외부 또는 내부 리스트 중 하나로 스크롤을 전달합니다.
            state = rememberScrollableState { delta ->
                coroutineScope.launch {
                    if (delta <= 0f) {
                        // Upward drags go to the inner list only once the outer list's first
                        // visible item is its last item, the inner list.
                        if (outerState.firstVisibleItemIndex == outerState.layoutInfo.totalItemsCount - 1) {
                            // The delta is negated because a positive gesture delta means
                            // scrolling back, while scrollBy moves forward on positive values.
                            innerState.scrollBy(-delta)
                        } else {
                            outerState.scrollBy(-delta)
                        }
                    } else {
                        // Downward drags stay with the inner list until it is exactly at its top
                        // (index 0, offset 0); only then does the outer list scroll.
                        if (innerFirstVisibleItemIndex == 0 && innerState.firstVisibleItemScrollOffset == 0) {
                            outerState.scrollBy(-delta)
                        } else {
                            innerState.scrollBy(-delta)
                        }
                    }
                }
                // The full delta is always reported as consumed, though the actual scroll runs
                // later in a coroutine, so nothing else receives this gesture.
                delta
            },
            orientation = Orientation.Vertical,
        ),
    ) {
        LazyColumn(
            state = outerState,
            userScrollEnabled = false,
            modifier = Modifier.heightIn(min = this@BoxWithConstraints.maxHeight),
            content = {
                outerContent()

                item {
                    // A fixed height equal to the container is required, because a vertical
                    // LazyColumn cannot be measured with unbounded height inside another.
                    LazyColumn(
                        state = innerState,
                        userScrollEnabled = false,
                        modifier = Modifier.height(this@BoxWithConstraints.maxHeight),
                        content = innerContent,
                    )
                }
            },
        )
    }
}
