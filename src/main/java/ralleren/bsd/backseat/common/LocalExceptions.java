/*
 * Shows an error message to the user, as a snackbar when a layout is given and otherwise as a
 * toast.
 */
package ralleren.bsd.backseat.common;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class LocalExceptions {
    CoordinatorLayout coordinatorLayout;
    Context mcontext;
    /**
     * A null err shows nothing. With no layout, a toast appears only if mcontext is non-null, even
     * though the toast call is not passed the context. The fields keep the last values given.
     */
    public void LogException(Context mcontext, CoordinatorLayout coordinatorLayout, String err){
        try {
            this.coordinatorLayout=coordinatorLayout;
            this.mcontext=mcontext;
            if (err != null ) {
                if(coordinatorLayout==null){
                    if(mcontext!=null)
                        StaticFunctions.showToast(err,Toast.LENGTH_LONG);
                }else{
                    StaticFunctions.createSnackBar(coordinatorLayout,err, "DISMISS",-2,true);
                }
            }
        } catch (Exception ex) {
            // Any failure while showing the message is logged and swallowed, so callers never see
            // it.
            Log.d("LogException", ex.toString());
            ex.printStackTrace();
        }
    }

}
