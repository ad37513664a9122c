/*
 * Kinds of permission prompt; the validator produces only the first two.
 */
package studios.slumber.common.permission

enum class PermissionRequestType {
    IN_APP_NOTIFICATIONS,
    EXTERNAL_NOTIFICATIONS_CONFIG,
    SYSTEM_ALARM_CONFIG
}
