/*
 * Logs RevenueCat PurchasesError values at two levels. Each call writes a debug line, and some
 * codes are also passed to Logger.logError, wrapped in a Throwable whose text holds the code and
 * message.
 */
package studios.slumber.common.extensions

import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.PurchasesErrorCode

import studios.slumber.common.Logger

fun PurchasesError.filterAndLogErrors() {
    Logger.d("${code}, ${message}")
    when(code) {
        // Only these six codes reach logError; every other code stays at debug level.
        PurchasesErrorCode.InvalidCredentialsError,
        PurchasesErrorCode.InvalidAppUserIdError,
        PurchasesErrorCode.ProductNotAvailableForPurchaseError,
        PurchasesErrorCode.InsufficientPermissionsError,
        PurchasesErrorCode.ReceiptAlreadyInUseError,
        PurchasesErrorCode.PurchaseInvalidError-> {
            Logger.logError(Throwable("RevenueCat Error. $code - ${message}"), null)
        }
        else -> {
            Logger.d("${code}, ${message}")
        }
    }
}

fun PurchasesError.filterAndLogSyncErrors() {
    Logger.d("${code}, ${message}")
    when(code) {
        // This is the reverse of filterAndLogErrors: these three codes stay at debug level, and
        // every other code goes to logError.
        PurchasesErrorCode.StoreProblemError,
        PurchasesErrorCode.NetworkError,
        PurchasesErrorCode.PurchaseNotAllowedError-> {
            Logger.d("${code}, ${message}")
        }
        else -> {
            Logger.logError(Throwable("RevenueCat Sync Error. $code - ${message}"), null)
        }
    }
}
