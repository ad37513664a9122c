/*
 * Holds an installation id and its auth token; equality and hashing use both fields, and a null
 * field counts as equal only to another null.
 */
package crashreport

class InstallationId(
    val fid: String?,
    val authToken: String?
) {
    override fun equals(other: Any?): Boolean {

        if (this === other) return true

        if (other !is InstallationId) {

            return false
        }

        val otherId: InstallationId = other

        if (fid != otherId.fid) {

            return false
        }

        return authToken == otherId.authToken
    }

    override fun hashCode(): Int {

        var result = fid?.hashCode() ?: 0

        result = 31 * result + (authToken?.hashCode() ?: 0)

        return result
    }

    /**
     * The auth token appears in full in the returned text.
     */
    override fun toString(): String {
        return ("FirebaseInstallationId(fid="
                + fid + ", authToken=" + authToken + ')')
    }
}
