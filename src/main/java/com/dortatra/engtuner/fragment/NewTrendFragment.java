/*
 * An empty BaseFragment subclass that declares no members of its own.
 */
package com.dortatra.engtuner.fragment;

import com.dortatra.engtuner.base.BaseFragment;

public class NewTrendFragment extends BaseFragment {
}
