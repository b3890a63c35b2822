/*
 * Handles the answer to a dialog shown by RaiseConcernActivity. Yes sends a check-by-chassis
 * request built from that activity's chassis number, concern parameter and related-to values. No
 * closes the dialog and the activity and raises AppUtil.isFinished.
 */
package com.rendania.customersocialapp.controller.activity.feedback

import android.content.DialogInterface
import com.rendania.customersocialapp.api.api_body.feedback.CheckByChassisBody
import com.rendania.customersocialapp.interfaces.DialogueCallback
import com.rendania.customersocialapp.services.FeedbackService
import com.rendania.customersocialapp.utils.app_util.AppUtil

class RaiseConcernTabSelectedCallback(private val activity: RaiseConcernActivity) : DialogueCallback {

    override fun onDialoguePositive() {
        val service = FeedbackService()
        // The request body is built from the activity's current field values at the moment of the
        // click.
        service.callCheckByChassisAPI(activity, CheckByChassisBody(activity.mChassisNumber, activity.mConcernParameter, activity.mConcernRelatedTo))
    }

    override fun onDialogueNegative(dialog: DialogInterface) {
        dialog.dismiss()
        activity.finish()
        // ContactUsActivity.onResume reads this flag to open its Last concerns tab.
        AppUtil.isFinished = true
    }
}
