package studios.slumber.common.tools;

import kotlin.jvm.functions.Function0;

public final class PlayerNotificationsSnackbarAction implements Function0 {
  public final int $id;
  public final PlayerNotificationsSnackbarVisibilityCoordinator coordinator;
  public PlayerNotificationsSnackbarAction(PlayerNotificationsSnackbarVisibilityCoordinator coordinator, int id) {
    this.$id = id;
    this.coordinator = coordinator;
  }
  @Override
  public final Object invoke() {
    // Id 0 gives the coordinator's should-display flow. Every other id gives its permission
    // validator, so an unexpected id never fails here.
    switch(this.$id) {
      default: return this.coordinator.getNotificationsPermissionValidator();
      case 0:
      return this.coordinator.getShouldDisplaySnackbar();
    }
 }
}
