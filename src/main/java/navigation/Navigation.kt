package navigation

import java.util.HashMap

object Navigation {
    /** What the main screen's pages ask of the activity that holds them. */
    interface Router {
        fun openHistoryDetails(surveyId: String, questionIndex: Int, questionTypes: HashMap<String?, String>)

        fun setToolbarTitle(title: String)

        fun openGiftList()
    }
}
