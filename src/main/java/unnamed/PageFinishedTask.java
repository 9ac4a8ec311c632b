package unnamed;

import java.util.Arrays;

/**
 * Reports a finished page to the app's server.
 */
public class PageFinishedTask implements Runnable {
	public final BrowserWebViewClient client;
	public final String url;

	public PageFinishedTask(BrowserWebViewClient client, String url) {
		this.client = client;
		this.url = url;
	}

	@Override
	public void run() {
		new ReportTask(Arrays.asList("pagefinish", url)).run();
	}
}
