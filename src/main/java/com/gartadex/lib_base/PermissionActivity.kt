package com.gartadex.lib_base

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Asks for the permissions of the String[] extra "PERMISSIONS" that are not granted yet, then
 * finishes with RESULT_OK when all are granted, else RESULT_CANCELED.
 */
class PermissionActivity : AppCompatActivity() {
    companion object {
        private const val REQUEST_CODE = 1

        /** Told the outcome once, as the screen finishes, then cleared. */
        var resultListener: ((Boolean) -> Unit)? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only permissions not yet granted are asked for; a null or empty extra counts as nothing
        // missing.
        val missing = intent.getStringArrayExtra("PERMISSIONS").orEmpty().filter {
            ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
        }
        // With nothing to ask, the screen finishes at once and reports granted.
        if (missing.isEmpty()) {
            finishWith(true)
        } else {
            ActivityCompat.requestPermissions(this, missing.toTypedArray(), REQUEST_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults, as when the request is interrupted, counts as denied, as does any
        // single denial.
        finishWith(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
    }

    private fun finishWith(granted: Boolean) {
        setResult(if (granted) RESULT_OK else RESULT_CANCELED)
        // The listener is cleared before it is called, so it fires at most once and a listener set
        // from inside the callback is not wiped.
        val listener = resultListener
        resultListener = null
        listener?.invoke(granted)
        finish()
    }
}
