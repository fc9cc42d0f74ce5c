package hu.syvedex

import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import hu.syvedex.syvedex_lib.network.model.Coupon
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class BuildSmokeTest {
    @Test
    fun couponParsesAndResourcesResolve() {
        val coupon = Gson().fromJson("""{"code":"X","endAt":"2026-01-02 10:00"}""", Coupon::class.java)
        assertEquals("X", coupon.code)
        val zone = TimeZone.getDefault()
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
            assertEquals("2026.01.02", coupon.endAtLocal)
        } finally {
            TimeZone.setDefault(zone)
        }
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        assertEquals("hu.syvedex.syvedex_app", context.packageName)
        assertEquals(hu.syvedex.syvedex_app.R.style.AppTheme, context.applicationInfo.theme)
    }
}
