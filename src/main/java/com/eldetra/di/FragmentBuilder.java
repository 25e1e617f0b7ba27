/*
 * Registers a Dagger subcomponent for every support fragment that injects itself, which App's
 * dispatching fragment injector looks up by the fragment's class. Fragments named with a nested
 * module get two extra bindings inside their own subcomponent: the fragment being injected as its
 * View interface and the Impl class as its Presenter. Fragments without a module can inject only
 * what AppModule and the @Inject constructors supply. Each nested module is installed in one
 * subcomponent only, so its bindings never reach another screen.
 */
package com.eldetra.di;

import com.eldetra.mvp.presenters.fragments.BillingInfoPresenter;
import com.eldetra.mvp.presenters.fragments.BillingInfoPresenterImpl;
import com.eldetra.mvp.presenters.fragments.ChoosePhotosNewPresenter;
import com.eldetra.mvp.presenters.fragments.ChoosePhotosNewPresenterImpl;
import com.eldetra.mvp.presenters.fragments.DropBoxGalleryPresenter;
import com.eldetra.mvp.presenters.fragments.DropBoxGalleryPresenterImpl;
import com.eldetra.mvp.presenters.fragments.FacebookGalleryPresenter;
import com.eldetra.mvp.presenters.fragments.FacebookGalleryPresenterImpl;
import com.eldetra.mvp.presenters.fragments.FreeWallpicsPresenter;
import com.eldetra.mvp.presenters.fragments.FreeWallpicsPresenterImpl;
import com.eldetra.mvp.presenters.fragments.InstaGalleryPresenter;
import com.eldetra.mvp.presenters.fragments.InstaGalleryPresenterImpl;
import com.eldetra.mvp.presenters.fragments.OrderDetailsPresenter;
import com.eldetra.mvp.presenters.fragments.OrderDetailsPresenterImpl;
import com.eldetra.mvp.presenters.fragments.OrderHistoryPresenter;
import com.eldetra.mvp.presenters.fragments.OrderHistoryPresenterImpl;
import com.eldetra.mvp.presenters.fragments.SettingsPresenter;
import com.eldetra.mvp.presenters.fragments.SettingsPresenterImpl;
import com.eldetra.mvp.presenters.fragments.ShippingInfoPresenter;
import com.eldetra.mvp.presenters.fragments.ShippingInfoPresenterImpl;
import com.eldetra.mvp.presenters.fragments.SupportPresenter;
import com.eldetra.mvp.presenters.fragments.SupportPresenterImpl;
import com.eldetra.mvp.views.fragments.BillingInfoView;
import com.eldetra.mvp.views.fragments.ChoosePhotosNewView;
import com.eldetra.mvp.views.fragments.DropBoxGalleryView;
import com.eldetra.mvp.views.fragments.FacebookGalleryView;
import com.eldetra.mvp.views.fragments.FreeWallpicsView;
import com.eldetra.mvp.views.fragments.InstaGalleryView;
import com.eldetra.mvp.views.fragments.OrderDetailsView;
import com.eldetra.mvp.views.fragments.OrderHistoryView;
import com.eldetra.mvp.views.fragments.SettingsView;
import com.eldetra.mvp.views.fragments.ShippingInfoView;
import com.eldetra.mvp.views.fragments.SupportView;
import com.eldetra.ui.fragments.AboutFragment;
import com.eldetra.ui.fragments.AdjustWallpicsFragment;
import com.eldetra.ui.fragments.BillingInfoFragment;
import com.eldetra.ui.fragments.ClientsWallpicsFragment;
import com.eldetra.ui.fragments.FaqFragment;
import com.eldetra.ui.fragments.FreeWallpicsFragment;
import com.eldetra.ui.fragments.MainFragment;
import com.eldetra.ui.fragments.OrderDetailsFragment;
import com.eldetra.ui.fragments.OrderHistoryFragment;
import com.eldetra.ui.fragments.SettingsFragment;
import com.eldetra.ui.fragments.ShippingInfoFragment;
import com.eldetra.ui.fragments.SupportFragment;
import com.eldetra.ui.fragments.ThreeDSecureFragment;
import com.eldetra.ui.fragments.about.PrivacyPolicyFragment;
import com.eldetra.ui.fragments.about.RefundPolicyFragment;
import com.eldetra.ui.fragments.about.TermsAndConditionsFragment;
import com.eldetra.ui.fragments.choosephotos.ChooseAlbumFragment;
import com.eldetra.ui.fragments.choosephotos.ChoosePhotosNewFragment;
import com.eldetra.ui.fragments.choosephotos.old.DropBoxGalleryFragment;
import com.eldetra.ui.fragments.choosephotos.old.FacebookGalleryFragment;
import com.eldetra.ui.fragments.choosephotos.old.InstaGalleryFragment;

import dagger.Binds;
import dagger.Module;
import dagger.android.ContributesAndroidInjector;

/**
 * Every MvpFragment injects itself in onAttach, so each one has an injector here, with a module
 * binding its view and presenter where it has them.
 */
@Module
public abstract class FragmentBuilder {

    /**
     * A fragment class missing from this list fails at runtime when it injects itself, as the
     * dispatcher finds no factory for it; listing a class twice fails at compile time as a
     * duplicate map key.
     */
    @ContributesAndroidInjector
    abstract MainFragment mainFragment();

    /**
     * FaqFragment through AdjustWallpicsFragment take no module, so none of them can receive a
     * View or Presenter binding; giving one a presenter means adding a module like those below.
     */
    @ContributesAndroidInjector
    abstract FaqFragment faqFragment();

    @ContributesAndroidInjector
    abstract AboutFragment aboutFragment();

    @ContributesAndroidInjector
    abstract TermsAndConditionsFragment termsAndConditionsFragment();

    @ContributesAndroidInjector
    abstract PrivacyPolicyFragment privacyPolicyFragment();

    @ContributesAndroidInjector
    abstract RefundPolicyFragment refundPolicyFragment();

    @ContributesAndroidInjector
    abstract ClientsWallpicsFragment clientsWallpicsFragment();

    @ContributesAndroidInjector
    abstract ThreeDSecureFragment threeDSecureFragment();

    @ContributesAndroidInjector
    abstract AdjustWallpicsFragment adjustWallpicsFragment();

    /**
     * From here on each injector names its module; the View binding in that module resolves to the
     * instance passed to the injector, never to a newly built fragment.
     */
    @ContributesAndroidInjector(modules = OrderDetailsModule.class)
    abstract OrderDetailsFragment orderDetailsFragment();

    @ContributesAndroidInjector(modules = ShippingInfoModule.class)
    abstract ShippingInfoFragment shippingInfoFragment();

    @ContributesAndroidInjector(modules = BillingInfoModule.class)
    abstract BillingInfoFragment billingInfoFragment();

    @ContributesAndroidInjector(modules = OrderHistoryModule.class)
    abstract OrderHistoryFragment orderHistoryFragment();

    @ContributesAndroidInjector(modules = FreeWallpicsModule.class)
    abstract FreeWallpicsFragment freeWallpicsFragment();

    @ContributesAndroidInjector(modules = SupportModule.class)
    abstract SupportFragment supportFragment();

    @ContributesAndroidInjector(modules = SettingsModule.class)
    abstract SettingsFragment settingsFragment();

    @ContributesAndroidInjector(modules = ChoosePhotosNewModule.class)
    abstract ChoosePhotosNewFragment choosePhotosNewFragment();

    /**
     * ChooseAlbumFragment has no module, unlike ChoosePhotosNewFragment above it, so
     * ChoosePhotosNewPresenter is not bound in its subcomponent.
     */
    @ContributesAndroidInjector
    abstract ChooseAlbumFragment chooseAlbumFragment();

    /**
     * The three gallery fragments from the choosephotos.old package each keep their own view and
     * presenter pair, independent of the ChoosePhotosNew bindings.
     */
    @ContributesAndroidInjector(modules = DropBoxGalleryModule.class)
    abstract DropBoxGalleryFragment dropBoxGalleryFragment();

    @ContributesAndroidInjector(modules = FacebookGalleryModule.class)
    abstract FacebookGalleryFragment facebookGalleryFragment();

    @ContributesAndroidInjector(modules = InstaGalleryModule.class)
    abstract InstaGalleryFragment instaGalleryFragment();

    /**
     * Because the fragment is bound as OrderDetailsView, OrderDetailsFragment must implement that
     * interface or this module fails to compile; a method added to the interface must be
     * implemented in the fragment.
     */
    @Module
    public abstract static class OrderDetailsModule {
        @Binds
        abstract OrderDetailsView view(OrderDetailsFragment fragment);

        /**
         * OrderDetailsPresenterImpl is built inside this subcomponent, so everything its
         * constructor asks for must come from this module or the app graph.
         */
        @Binds
        abstract OrderDetailsPresenter presenter(OrderDetailsPresenterImpl presenter);
    }

    /**
     * Installed only in ShippingInfoFragment's subcomponent, so asking for ShippingInfoView from
     * another screen's presenter is a compile error.
     */
    @Module
    public abstract static class ShippingInfoModule {
        @Binds
        abstract ShippingInfoView view(ShippingInfoFragment fragment);

        @Binds
        abstract ShippingInfoPresenter presenter(ShippingInfoPresenterImpl presenter);
    }

    /**
     * Each injection builds a new subcomponent, so the BillingInfoView binding always resolves to
     * the fragment currently being injected, including a recreated one.
     */
    @Module
    public abstract static class BillingInfoModule {
        @Binds
        abstract BillingInfoView view(BillingInfoFragment fragment);

        @Binds
        abstract BillingInfoPresenter presenter(BillingInfoPresenterImpl presenter);
    }

    /**
     * OrderHistoryPresenterImpl may ask for OrderHistoryView and any app-wide binding such as
     * UserData in its constructor.
     */
    @Module
    public abstract static class OrderHistoryModule {
        @Binds
        abstract OrderHistoryView view(OrderHistoryFragment fragment);

        @Binds
        abstract OrderHistoryPresenter presenter(OrderHistoryPresenterImpl presenter);
    }

    @Module
    public abstract static class FreeWallpicsModule {
        @Binds
        abstract FreeWallpicsView view(FreeWallpicsFragment fragment);

        @Binds
        abstract FreeWallpicsPresenter presenter(FreeWallpicsPresenterImpl presenter);
    }

    /**
     * The parameter types decide what is bound: the fragment instance for SupportView and a
     * SupportPresenterImpl for SupportPresenter; using another presenter class means changing only
     * the second parameter.
     */
    @Module
    public abstract static class SupportModule {
        @Binds
        abstract SupportView view(SupportFragment fragment);

        @Binds
        abstract SupportPresenter presenter(SupportPresenterImpl presenter);
    }

    @Module
    public abstract static class SettingsModule {
        @Binds
        abstract SettingsView view(SettingsFragment fragment);

        @Binds
        abstract SettingsPresenter presenter(SettingsPresenterImpl presenter);
    }

    /**
     * A presenter constructor may ask for ChoosePhotosNewView without a dependency cycle, because
     * the fragment reaches the subcomponent already built rather than constructed by Dagger.
     */
    @Module
    public abstract static class ChoosePhotosNewModule {
        @Binds
        abstract ChoosePhotosNewView view(ChoosePhotosNewFragment fragment);

        @Binds
        abstract ChoosePhotosNewPresenter presenter(ChoosePhotosNewPresenterImpl presenter);
    }

    /**
     * DropBoxGalleryFragment comes from the old package but is wired like the newer screens,
     * through this module's two bindings.
     */
    @Module
    public abstract static class DropBoxGalleryModule {
        @Binds
        abstract DropBoxGalleryView view(DropBoxGalleryFragment fragment);

        @Binds
        abstract DropBoxGalleryPresenter presenter(DropBoxGalleryPresenterImpl presenter);
    }

    /**
     * Without this module on facebookGalleryFragment's annotation, FacebookGalleryPresenter is
     * unbound, which Dagger reports at compile time if the fragment injects it.
     */
    @Module
    public abstract static class FacebookGalleryModule {
        @Binds
        abstract FacebookGalleryView view(FacebookGalleryFragment fragment);

        @Binds
        abstract FacebookGalleryPresenter presenter(FacebookGalleryPresenterImpl presenter);
    }

    /**
     * A new screen with a presenter needs a module like this one plus a modules entry on its
     * injector method above.
     */
    @Module
    public abstract static class InstaGalleryModule {
        @Binds
        abstract InstaGalleryView view(InstaGalleryFragment fragment);

        @Binds
        abstract InstaGalleryPresenter presenter(InstaGalleryPresenterImpl presenter);
    }
}
