/*
 * Hosts Compose screens in one activity that opens the screen named by a route string.
 * startWithRoute puts the route into the intent under KEY_ROUTE, and onCreate reads it back into
 * route, finishing at once when it is missing or empty. Otherwise the nav host starts at
 * graph_start, whose effect navigates to route and removes graph_start from the back stack, so the
 * requested screen becomes the root.
 */
package com.telletor.compose

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavType
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.google.accompanist.navigation.animation.AnimatedComposeNavigator
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.composable
import com.quavovo.hsing.ArbChatApplication
import com.quavovo.hsing.utils.ActivityUtil.startActivitySafely
import kotlinx.coroutines.launch

/**
 * Intent extra key written by startWithRoute and read in onCreate; both sides must use this same
 * constant.
 */
const val KEY_ROUTE = "parame_route"

class ComposeMainActivity: FragmentActivity() {

    /**
     * Assigned in onCreate before setContent, then read by the graph_start effect when it
     * navigates.
     */
    var route: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the system bars instead of being inset by the window.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        route = intent.getStringExtra(KEY_ROUTE) ?: ""
        if (route.isEmpty()) {
            finish()
            return
        }
        setContent {
            ComposeAppTheme {
                appScaffold()
            }
        }
    }

    @OptIn(ExperimentalAnimationApi::class)
    @Composable
    fun appScaffold() {
        val navController = rememberNavController(
            remember {
                AnimatedComposeNavigator()
            })
        AnimatedNavHost(
            navController,
            startDestination = "graph_start",
            modifier = Modifier.background(whiteColor),
            enterTransition = {
                slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Up)
            },
            popEnterTransition = {
                fadeIn()
            },
            popExitTransition = {
                fadeOut()
            },
            exitTransition = {
                fadeOut()
            }
        ) {
            composable("graph_start") {
                Box(modifier = Modifier.fillMaxSize()) {
                    // Keyed on Unit, the block runs once when graph_start enters composition, not
                    // on each recomposition.
                    LaunchedEffect(key1 = Unit , block = {
                        launch {
                            // Open the requested route and drop the start entry from the back stack
                            navController.navigate(this@ComposeMainActivity.route) {
                                // With inclusive set, pressing back on the requested screen leaves
                                // the activity instead of returning to this empty box.
                                popUpTo("graph_start") {
                                    inclusive = true
                                }
                            }
                        }
                    })
                }
            }

            composable("language_setting") {
                languageSetLambda(it)
            }

            composable("kroom_member_label") {
                memberShipLabelLambda(it)
            }

            // touid is parsed as an Int, so a route like kroom_membership_user/42 passes 42 to the
            // screen.
            composable("kroom_membership_user/{touid}",
                arguments = listOf(navArgument("touid") {
                    type = NavType.IntType
                })) {
                kroomMembershipLambda(it)
            }
        }
    }

    companion object {

        @JvmStatic
        fun startWithRoute(route: String) {
            // The intent is built on the application instance, and route must name a destination
            // of the graph, for example language_setting.
            startActivitySafely(ArbChatApplication.instance, Intent(ArbChatApplication.instance, ComposeMainActivity::class.java).putExtra(KEY_ROUTE, route) )
        }

    }
}
