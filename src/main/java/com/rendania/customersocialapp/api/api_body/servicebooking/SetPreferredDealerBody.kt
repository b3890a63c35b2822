/*
 * Request body extending AppInfoBody that wraps one DealerInfo, default-constructed when none is
 * passed.
 */
package com.rendania.customersocialapp.api.api_body.servicebooking

import com.rendania.customersocialapp.api.api_body.AppInfoBody

data class SetPreferredDealerBody(
    val dealer_info: DealerInfo = DealerInfo()
):AppInfoBody()
