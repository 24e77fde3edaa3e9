/*
 * Stand-in for Google Play's purchase screen, which is not rebuilt here. It answers at once, unpaid
 * (RESULT_CANCELED); only a test's own call may make it answer paid (RESULT_OK).
 */
package stub;

import android.app.Activity;
import android.os.Bundle;

public class PlayPurchaseActivity extends Activity {
    private static boolean sPaid;

    /** For tests only. */
    public static void setPaidForTest(boolean paid) {
        sPaid = paid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(sPaid ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
