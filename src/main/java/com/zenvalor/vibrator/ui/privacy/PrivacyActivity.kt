/*
 * Shows either the privacy policy or the terms as HTML in a web view, on a screen with a close
 * button. Callers build the launch intent with createIntent, which stores a boolean extra.
 * initViews reads that extra back, picks the matching raw resource, reads it into a string and
 * hands it to the web view.
 */
package com.zenvalor.vibrator.ui.privacy

import android.content.Context
import android.content.Intent
import app.privacy.PrivacyViewModel
import app.ui.BaseActivity
import com.zenvalor.vibrator.R
import com.zenvalor.vibrator.util.extentions.getColor as getColorCompat
import com.zenvalor.vibrator.util.extentions.setOnThrottledClickListener
import kotlinx.android.synthetic.main.activity_privacy.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.ByteArrayOutputStream
import java.io.IOException

class PrivacyActivity : BaseActivity<PrivacyViewModel>() {

    companion object {
        /**
         * Key shared by createIntent and initViews, so the flag set by the caller survives the
         * trip through the intent.
         */
        private const val EXTRA_IS_PRIVACY = "extra_is_privacy"

        fun createIntent(context: Context, isPrivacy: Boolean): Intent {
            return Intent(context, PrivacyActivity::class.java).apply {
                putExtra(EXTRA_IS_PRIVACY, isPrivacy)
            }
        }
    }

    override val viewModel: PrivacyViewModel by viewModel()
    override val layoutId: Int = R.layout.activity_privacy

    // Reads a raw resource into a string, byte by byte
    private fun readRawResource(resourceId: Int): String {
        val inputStream = resources.openRawResource(resourceId)

        val byteArrayOutputStream = ByteArrayOutputStream()
        var i: Int
        try {
            i = inputStream.read()
            // Bytes are copied until read returns -1 at end of stream. On an IOException the bytes
            // gathered so far are still returned, so the page can be partial or empty.
            while (i != -1) {
                byteArrayOutputStream.write(i)
                i = inputStream.read()
            }
            inputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return byteArrayOutputStream.toString()
    }

    override fun initViews() {
        window?.navigationBarColor = getColorCompat(R.color.colorPrimary)
        window?.statusBarColor = getColorCompat(R.color.colorPrimary)
        ivClose.setOnThrottledClickListener { onBackPressed() }
        // A missing extra defaults to true, so launching this screen without createIntent shows
        // the privacy page.
        val isPrivacy = intent.getBooleanExtra(EXTRA_IS_PRIVACY, true)
        if (isPrivacy) {
            wvContent.loadData(readRawResource(R.raw.privacy), "text/html", "utf-8")
        } else {
            wvContent.loadData(readRawResource(R.raw.terms), "text/html", "utf-8")
        }
    }

}
