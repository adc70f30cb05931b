/*
 * One onboarding page as a pair of string resource ids, title then description.
 */
package adapter

import androidx.annotation.StringRes

data class BoardingPage(@StringRes val titleRes: Int, @StringRes val descriptionRes: Int)
