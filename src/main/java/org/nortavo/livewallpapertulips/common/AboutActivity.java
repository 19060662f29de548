/*
 * About screen shared by the wallpapers: shows the about text, opens the web site, offers the
 * full version's store page unless this already is the full version, and opens the public share
 * pages of three social networks for the site's address.
 */
package org.nortavo.livewallpapertulips.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public abstract class AboutActivity extends Activity implements View.OnClickListener {

	protected abstract Boolean isFullVersion();

	protected abstract String getFullVersionPackageName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		((TextView) findViewById(R.id.about_content)).setText(R.string.about_value);

		findViewById(R.id.btnWebSite).setOnClickListener(this);
		findViewById(R.id.imgFacebook).setOnClickListener(this);
		findViewById(R.id.imgTwitter).setOnClickListener(this);
		findViewById(R.id.imgPlus).setOnClickListener(this);

		View fullVersion = findViewById(R.id.btnFullVersion);
		if (isFullVersion())
			fullVersion.setVisibility(View.GONE);
		else
			fullVersion.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String site = Uri.encode(getString(R.string.site_url));

		switch (v.getId()) {
		case R.id.btnWebSite:
			open(getString(R.string.site_url));
			break;
		case R.id.btnFullVersion:
			open("market://details?id=" + getFullVersionPackageName());
			break;
		case R.id.imgFacebook:
			open("https://www.facebook.com/sharer/sharer.php?u=" + site);
			break;
		case R.id.imgTwitter:
			open("https://twitter.com/intent/tweet?url=" + site);
			break;
		case R.id.imgPlus:
			open("https://plus.google.com/share?url=" + site);
			break;
		}
	}

	private void open(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
