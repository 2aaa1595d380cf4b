/*
 * Hosts a stack of child pages inside the fl_container_common view and implements PageNavigator so
 * pages can open, pop or close it. Each page number maps to one child fragment tagged with that
 * number. Opening a page either pops the back stack down to an existing fragment or creates a new
 * one and pushes it. Page 1 is shown as soon as the view exists.
 */
package com.meta.android.mpg.mix.container;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meta.android.mpg.assistant.feature.welfare.home.WelfareHomeFragment;
import com.meta.android.mpg.foundation.internal.ResourceHelper;
import com.meta.android.mpg.mix.config.SdkConfig;
import com.meta.android.mpg.mix.menu.AccountMenuDialog;
import com.meta.android.mpg.mix.menu.MenuUrlHelper;
import com.meta.android.mpg.mix.navigation.PageNavigator;
import com.meta.android.mpg.web.WebFragment;

public class ContainerFragment extends Fragment implements PageNavigator {

  private void showPage(int page) {
    // The tag is the decimal page number, so page 100 gives "100". The same tag names both the
    // fragment and its back-stack entry, which lets popBackStack(tag, 0) find it later.
    String tag = page + "";
    Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
    FragmentTransaction transaction;
    if (fragment == null) {
      fragment = createPage(page);
      transaction = getChildFragmentManager().beginTransaction()
          .add(ResourceHelper.getIdRes("fl_container_common"), fragment, tag).addToBackStack(tag);
    } else {
      // Flag 0 pops only the entries added after this page's entry and leaves the page itself on
      // the stack.
      getChildFragmentManager().popBackStack(tag, 0);
      transaction = getChildFragmentManager().beginTransaction().show(fragment);
    }
    transaction.commitAllowingStateLoss();

  }

  /**
   * Pages 100 and 101 become web pages whose URL comes from config entries 61 and 76, resolved and
   * then given extra parameters. Every other number, including the 1 shown at startup, falls
   * through to the welfare home page.
   */
  private Fragment createPage(int page) {
    switch (page) {
      case 100:
        return WebFragment.newInstance(
            MenuUrlHelper.appendParams(MenuUrlHelper.resolve(SdkConfig.getInstance()
                .getConfig().getEntry(61).url)),
            ResourceHelper.getString(""));
      case 101:
        return WebFragment.newInstance(
            MenuUrlHelper.appendParams(MenuUrlHelper.resolve(SdkConfig.getInstance()
                .getConfig().getEntry(76).url)),
            ResourceHelper.getString(""));
      default:
    }

    return WelfareHomeFragment.newInstance();
  }

  public static ContainerFragment newInstance() {
    return new ContainerFragment();
  }

  @Override
  public void close() {
    // Nothing happens when the parent is not an AccountMenuDialog.
    if (getParentFragment() instanceof AccountMenuDialog) {
      ((AccountMenuDialog) getParentFragment()).dismiss();
    }
  }

  @Override
  public void back(int page) {
    getChildFragmentManager().popBackStack();
  }

  @Override
  public void open(int page) {
    showPage(page);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(ResourceHelper.getLayoutId("mpg_common_fl_container"), container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    showPage(1);
  }
}
