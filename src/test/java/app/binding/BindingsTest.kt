/*
 * Checks under Robolectric that the view bindings inflate their layouts and expose each field as
 * the view with the expected id. The first test inflates each binding without a parent and
 * compares the ids pair by pair. The second gives bind a bare RelativeLayout, so the first
 * required lookup fails, and checks the thrown message.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BindingsTest {
    /**
     * One inflater from the Robolectric application serves every inflate call.
     */
    private val inflater = LayoutInflater.from(RuntimeEnvironment.getApplication())

    /**
     * Each pair compares the expected id with the view's actual id, so a mismatch fails with both
     * ids shown.
     */
    private fun assertIds(vararg views: Pair<View, Int>) = views.forEach { (v, id) -> assertEquals(id, v.id) }

    @Test
    fun eachBindingInflatesItsLayoutAndBindsEachFieldToItsId() {
        ListScreenBinding.inflate(inflater).run {
            // Fields such as header are nested bindings rather than views, so their root view
            // carries the included layout's id.
            assertIds(header.root to R.id.header, listFirstImage to R.id.list_first_image, listSecondImage to R.id.list_second_image,
                listRecycler to R.id.list_recycler, listFirstLayout to R.id.list_first_layout, listSecondLayout to R.id.list_second_layout,
                listFirstText to R.id.list_first_text, listSecondText to R.id.list_second_text)
        }
        PanelBinding.inflate(inflater).run {
            assertIds(titleImage.root to R.id.title_image, panelImage to R.id.panel_image, panelFirstLayout to R.id.panel_first_layout,
                panelSecondLayout to R.id.panel_second_layout, panelThirdLayout to R.id.panel_third_layout,
                panelFirstText to R.id.panel_first_text, panelSecondText to R.id.panel_second_text)
        }
        // SectionBinding is checked against PanelBinding's ids except the title image.
        SectionBinding.inflate(inflater).run {
            assertIds(panelImage to R.id.panel_image, panelFirstLayout to R.id.panel_first_layout, panelSecondLayout to R.id.panel_second_layout,
                panelThirdLayout to R.id.panel_third_layout, panelFirstText to R.id.panel_first_text, panelSecondText to R.id.panel_second_text)
        }
        SummaryBinding.inflate(inflater).run {
            assertIds(summaryFirstImage to R.id.summary_first_image, summarySecondImage to R.id.summary_second_image,
                summaryFirstLayout to R.id.summary_first_layout, summarySecondLayout to R.id.summary_second_layout,
                summaryThirdLayout to R.id.summary_third_layout, summaryFirstText to R.id.summary_first_text,
                summarySecondText to R.id.summary_second_text, summaryThirdText to R.id.summary_third_text, summaryFourthText to R.id.summary_fourth_text)
        }
        // OrderSummaryBinding is checked against SummaryBinding's ids except summary_first_image.
        OrderSummaryBinding.inflate(inflater).run {
            assertIds(summarySecondImage to R.id.summary_second_image, summaryFirstLayout to R.id.summary_first_layout,
                summarySecondLayout to R.id.summary_second_layout, summaryThirdLayout to R.id.summary_third_layout,
                summaryFirstText to R.id.summary_first_text, summarySecondText to R.id.summary_second_text,
                summaryThirdText to R.id.summary_third_text, summaryFourthText to R.id.summary_fourth_text)
        }
        ProfileRowBinding.inflate(inflater).run {
            // The container field must equal the binding's root view.
            assertEquals(root, container)
            assertIds(profileImage to R.id.profile_image, profileFirstText to R.id.profile_first_text, profileSecondText to R.id.profile_second_text,
                profileThirdText to R.id.profile_third_text, profileFourthText to R.id.profile_fourth_text)
        }
        TitleIconBinding.inflate(inflater).run { assertIds(titleIcon to R.id.title_icon, titleText to R.id.title_text) }
    }

    @Test
    fun bindNamesTheFirstMissingView() {
        // An empty RelativeLayout holds none of the binding's views, so bind throws at the first
        // lookup it makes.
        val e = runCatching { TitleIconBinding.bind(RelativeLayout(RuntimeEnvironment.getApplication())) }.exceptionOrNull()
        // The message must end with the resource entry name of title_text, showing that title_text
        // is the first view found missing.
        assertTrue(e is NullPointerException && e.message!!.startsWith("Missing required view with ID: ") && e.message!!.endsWith("id/title_text"))
    }
}
