/*
 * Invoking it returns WiseCardsApiService.getInstance for the stored context, so the service is
 * fetched only when first asked for.
 */
package com.solvilix.wisecards.blogcontent

import android.content.Context
import com.solvilix.wisecards.api.WiseCardsApiService

internal class ApiServiceLazyInitializer(private val context: Context) : () -> WiseCardsApiService {
	override fun invoke() = WiseCardsApiService.getInstance(context)
}
