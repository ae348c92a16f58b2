/*
 * Builds the per-device part of the graph for one MAC address on top of a parent BleComponent,
 * reusing its modelInfo, captureProvider, scanProvider and statusBindingProvider. The address is
 * wrapped in addressSource and linked with modelInfo. deviceFactory combines the capture provider,
 * this component and the scan provider. clientProvider joins those with a device-defaults
 * provider, and client() returns its result as a BleDevice.
 */
package ble;

import app.di8.InstanceProvider;
import app.di8.MemoizingProvider;

import bleinternal.BleDevice;
import bleinternal.DeviceDefaults;
import bleinternal.ProviderAdapter;

import camerainfo.CameraModelInfo;

import factories.FourArgFactory;

import inject.ValueProvider;

import linking.TaggedTriple;

import providers.IndexedFactory;

import tabs.TabIndicatorHelper;

public final class DeviceComponent {
	public final DeviceComponent self = this;

	public final BleComponent component;
	public final String macAddress;

	public final InstanceProvider addressSource;
	public final TaggedTriple addressLink;
	public final TripleFactory deviceFactory;
	public final ValueProvider defaultsProvider;
	public final ValueProvider clientProvider;
	public final ValueProvider adapterProvider;
	public final TabIndicatorHelper tabHelper;

	public DeviceComponent (BleComponent component, String macAddress) {
		this.component = component;
		// A null address fails here, before any provider can capture it.
		if (macAddress == null) {throw new NullPointerException("instance cannot be null");}
		this.macAddress = macAddress;
		this.addressSource = new InstanceProvider(macAddress);
		CameraModelInfo modelInfo = component.modelInfo;
		this.addressLink = new TaggedTriple(19, this.addressSource, modelInfo, false);
		// Hands this component to deviceFactory while the constructor is still running, so fields
		// assigned after this line are still null at this point.
		IndexedFactory selfFactory = new IndexedFactory(19, this);
		ValueProvider captureProvider = component.captureProvider;
		ValueProvider scanProvider = component.scanProvider;
		this.deviceFactory = new TripleFactory(captureProvider, selfFactory, scanProvider, 8);
		this.defaultsProvider = MemoizingProvider.of(DeviceDefaults.INSTANCE);
		ValueProvider statusBindingProvider = component.statusBindingProvider;
		this.clientProvider = MemoizingProvider.of(new FourArgFactory(this.addressLink, this.deviceFactory, this.defaultsProvider, statusBindingProvider, 10));
		this.adapterProvider = MemoizingProvider.of(new ProviderAdapter(this.defaultsProvider, 0));
		this.tabHelper = new TabIndicatorHelper(24);
	}

	/**
	 * Casts whatever clientProvider yields; any other type throws ClassCastException.
	 */
	public final BleDevice client(){
		return (BleDevice) this.clientProvider.get();
	}

}
