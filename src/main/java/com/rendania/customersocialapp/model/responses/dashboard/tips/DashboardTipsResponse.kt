/*
 * Dashboard tips reply: yearly maintenance cost groups plus recommended tips, both empty lists by
 * default.
 */
package com.rendania.customersocialapp.model.responses.dashboard.tips

import com.rendania.customersocialapp.model.responses.maintenance_tips.TipDetail

data class DashboardTipsResponse(
    val maintanceCost: List<MaintanceCost> = listOf(),
    val recommandedTips: List<TipDetail> = listOf(),
)
