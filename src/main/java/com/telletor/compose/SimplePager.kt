/*
 * Builds a paged flow for a ViewModel from a suspend call that fetches one page by number,
 * starting at 1. Each load turns a Success list into a page with neighbouring keys and an Error
 * into a load error. The flow is cached in viewModelScope so collectors share the loaded data.
 */
package com.telletor.compose

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.cachedIn
import kotlinx.coroutines.flow.Flow

fun <T : Any> ViewModel.createPagingFlow(callAction: suspend (page: Int) -> LoadMoreRes<T>): Flow<PagingData<T>> =
    Pager(
        config = PagingConfig(
            pageSize = 20,
            enablePlaceholders = true,
            prefetchDistance = 20,
            initialLoadSize = 50,
        ),
        initialKey = 1,
        pagingSourceFactory = {
            object : PagingSource<Int, T>() {
                /**
                 * Null makes a refresh load with a null key, which load turns into page 1.
                 */
                override fun getRefreshKey(state: PagingState<Int, T>): Int? = null
                override suspend fun load(params: LoadParams<Int>): LoadResult<Int, T> = params.key.let { page ->
                    val newPage = page ?: 1
                    when (val result = callAction(newPage)) {
                        is LoadMoreRes.Success -> {
                            val data = result.data
                            // Page 3 gives prev 2 and next 4, page 1 has no prev, and an empty
                            // list ends paging.
                            LoadResult.Page(data, if (newPage - 1 > 0) newPage - 1 else null, if (data.isEmpty()) null else newPage + 1)
                        }
                        is LoadMoreRes.Error -> {
                            // Only the message is kept; errorCode is not carried into the load
                            // error.
                            LoadResult.Error(RuntimeException(result.error))
                        }
                    }
                }
            }
        }
    ).flow.cachedIn(viewModelScope)
