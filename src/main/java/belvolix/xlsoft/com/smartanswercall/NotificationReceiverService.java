/*
 * Empty listener whose component name lets OutgoingService query active media sessions once
 * enabled.
 */
package belvolix.xlsoft.com.smartanswercall;

import android.annotation.TargetApi;
import android.os.Build;
import android.service.notification.NotificationListenerService;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class NotificationReceiverService extends NotificationListenerService {
}
