/*
 * Common base type for every dialog fragment in this package.
 */
package com.obvefen.mplaces.view.generic;

import android.support.v4.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {

}
