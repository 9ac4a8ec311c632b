/*
 * Posts a list of strings as one encrypted request. It builds a body with "r", adds the items as
 * fields p0, p1 and so on in list order, then posts it. Every item must be a String. An empty list
 * still posts a body with no p fields.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class ReportTask implements Runnable {
    public final List params;

    public ReportTask(List list) {
        this.params = list;
    }

    @Override
    public void run() {
        JSONObject body = AppHelper.buildRequestJson("r");
        int i = 0;
        Iterator it = this.params.iterator();
        while (true) {
            if (!it.hasNext()) {
                AppHelper.postEncryptedJson(body);
                return;
            } else {
                AppHelper.putBodyField(body, "p" + i, (String) it.next());
                i = i + 1;
            }
        }
    }
}
