/*
 * Supplies an OrderDetailsFragment with its presenter. injectMembers asks the single stored
 * provider for a value and writes it into the fragment's package-visible field through
 * injectOrderDetailsPresenter.
 */
package com.eldetra.ui.fragments;

import com.eldetra.mvp.presenters.fragments.OrderDetailsPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrderDetailsFragment_MembersInjector implements MembersInjector<OrderDetailsFragment> {
    private final Provider<OrderDetailsPresenter> orderDetailsPresenterProvider;

    public OrderDetailsFragment_MembersInjector(Provider<OrderDetailsPresenter> orderDetailsPresenterProvider) {
        this.orderDetailsPresenterProvider = orderDetailsPresenterProvider;
    }

    public static MembersInjector<OrderDetailsFragment> create(
            Provider<OrderDetailsPresenter> orderDetailsPresenterProvider) {
        return new OrderDetailsFragment_MembersInjector(orderDetailsPresenterProvider);
    }

    @Override
    public void injectMembers(OrderDetailsFragment instance) {
        injectOrderDetailsPresenter(instance, orderDetailsPresenterProvider.get());
    }

    public static void injectOrderDetailsPresenter(
            OrderDetailsFragment instance, OrderDetailsPresenter orderDetailsPresenter) {
        instance.orderDetailsPresenter = orderDetailsPresenter;
    }
}
