/*
 * Shows a loading animation, lets SplashAdHelper show a splash ad, and when the helper calls back,
 * starts MainActivity and finishes the host activity. Analytics events record the splash being
 * shown and the app starting.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import clean.antivirus.security.viruscleaner.R;

import com.airbnb.lottie.LottieAnimationView;
import com.melvolor.MainActivity;

/**
 * Splash fragment.
 */

public final class SplashFragment extends BaseFragment{
    @Override
    public int getLayoutId() {
        return R.layout.fragment_splash_ad;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((LottieAnimationView) getView().findViewById(com.melvolor.R.id.loadingView)).n();
        // navigateToMain runs only when SplashAdHelper invokes this callback, so the move to the
        // main screen depends entirely on the helper.
        SplashAdHelper.show(requireActivity(), () -> SplashFragment.this.navigateToMain());
        Analytics2.trackEvent(AppComponent.instance.getContext(), "client_splash","", Analytics2.defaultParams);
    }
    public final void navigateToMain() {
        View view = getView();
        // The callback can arrive after the view is gone, so both the view and the animation view
        // are null-checked before the call.
        if (view != null && view.findViewById(com.melvolor.R.id.loadingView) != null)
            ((LottieAnimationView) getView().findViewById(com.melvolor.R.id.loadingView)).e();
        MainActivity.Companion.start(AppComponent.instance.getContext());
        Analytics2.trackEvent(AppComponent.instance.getContext(), "client_startApp","", Analytics2.defaultParams);
        // getActivity is null once the fragment is detached; otherwise finishing it removes the
        // splash from the back stack after MainActivity starts.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
