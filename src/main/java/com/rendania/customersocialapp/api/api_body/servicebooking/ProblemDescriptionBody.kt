package com.rendania.customersocialapp.api.api_body.servicebooking

import com.rendania.customersocialapp.api.api_body.AppInfoBody

/**
 * Problem description body
 */
data class ProblemDescriptionBody(
        var problem_area: String=""
) : AppInfoBody()
