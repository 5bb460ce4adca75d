package cn.qz.furry.syvinex.base;

import androidx.fragment.app.Fragment;

/**
 * Base of the editors' page fragments.
 */
public class BaseFragment extends Fragment {
}
