/*
 * Open AppInfoBody subclass holding a feedback area and remarks, mutable after construction.
 */
package com.rendania.customersocialapp.api.api_body.feedback

import com.rendania.customersocialapp.api.api_body.AppInfoBody

open class GenericAddBody : AppInfoBody {
    var fb_area: String = ""
    var user_remarks: String = ""
    /**
     * Default arguments let callers omit either value.
     */
    constructor(fb_area: String = "", user_remarks: String = "") : super() {
        this.fb_area = fb_area
        this.user_remarks = user_remarks
    }
}
