/*
 * Declares one operation that takes a Context and lists of X and Y titles and returns an Intent
 * for the caller to use.
 */
package com.drarivia.user.inter;

import android.content.Context;
import android.content.Intent;

import java.util.List;

public interface AChartAbstract {

	public Intent getIntent(Context context, List<String> XTitles,
			List<String> YTitles);
}
