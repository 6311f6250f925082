/*
 * Turns every broadcast it receives into command 3 on the SyncService given at construction,
 * without reading the context or intent.
 */
package ads.mediation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class EventReceiver extends BroadcastReceiver {
  public final SyncService service;

  public EventReceiver(SyncService syncService) {
    super();
    this.service = syncService;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    SyncService.handleCommand(this.service, 3);
  }
}
