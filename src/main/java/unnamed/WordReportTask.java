/*
 * Runnable that posts a word in an encrypted JSON body built by buildRequestJson("c"); the
 * constructor also calls add on the given WordSource.
 */
package unnamed;

import org.json.JSONObject;

public class WordReportTask implements Runnable {
	public final String word;

	public WordReportTask(WordSource wordSource, String word) {
		wordSource.add();
		this.word = word;
	}

	@Override
	public void run() {
		JSONObject body = AppHelper.buildRequestJson("c");
		AppHelper.putBodyField(body, "word", word);
		AppHelper.postEncryptedJson(body);
	}
}
