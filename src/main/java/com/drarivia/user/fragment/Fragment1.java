/*
 * Declares an empty fragment that adds nothing to the androidx Fragment it extends.
 */
package com.drarivia.user.fragment;

import androidx.fragment.app.Fragment;

public class Fragment1 extends Fragment {
}
