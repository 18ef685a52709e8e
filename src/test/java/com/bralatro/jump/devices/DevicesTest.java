/*
 * Tests the device client code against an in-memory DeviceCatalogService in three ways. First over
 * HTTP through a Spring service proxy with credential checks, then directly through the properties
 * operations that produce transformation XML. Last through the disk-backed cache manager, which
 * notifies initialization listeners and reads a preference-store provider contributed to an
 * extension point at run time. Each test builds its own catalog, so tests share only the cache
 * directory on disk and the listener manager singleton.
 */
package com.bralatro.jump.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.internal.registry.ExtensionRegistry;
import org.eclipse.core.runtime.ContributorFactoryOSGi;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bralatro.common.service.preference.ServicePreference;
import com.bralatro.eclipse.core.util.PluginUtils;
import com.bralatro.jal.ASTPlugin;
import com.bralatro.jal.EclipseRuntime;
import com.bralatro.jump.common.core.IJumpCommonCoreProgressMonitor;
import com.bralatro.jump.common.core.initialization.IInitializationListener;
import com.bralatro.jump.common.core.initialization.InitializationListenerManager;
import com.bralatro.jump.common.core.utils.JumpCommonCoreSpringUtils;
import com.bralatro.jump.devices.core.JumpDevicesMainOperations;
import com.bralatro.jump.devices.core.cache.JumpDevicesCacheManager;
import com.bralatro.jump.devices.core.extensions.IPreferenceStoreProvider;
import com.bralatro.jump.devices.core.properties.JumpDevicesPropertiesOperations;
import com.bralatro.jumpdesktop.platform.internal.base.TransformationProperties;
import com.bralatro.jumpdesktop.platform.internal.base.devices.Device;
import com.bralatro.jumpdesktop.platform.internal.base.devices.DeviceManufacturer;
import com.bralatro.jumpdesktop.platform.internal.base.devices.DeviceProperty;
import com.bralatro.jumpdesktop.platform.internal.base.devices.DevicePropertyCategory;
import com.solviza.coreserv.jumpng.service.DeviceCatalogService;
import com.solviza.coreserv.jumpng.service.DeviceValue;
import com.solviza.coreserv.jumpng.service.IDeviceService;
import com.solviza.coreserv.jumpng.service.ManufacturerValue;
import com.solviza.coreserv.jumpng.service.PropertyCategoryValue;
import com.solviza.coreserv.jumpng.service.PropertyDefinitionValue;
import com.sun.net.httpserver.HttpServer;

import jumpserver.HttpInvokerServer;

/** Devices, the service proxy with its preferences, initialization listeners and the extension point. */
public class DevicesTest {

    /**
     * Gives each test a fresh directory for the XML and property files, removed after the test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Two manufacturers, with d1 and d2 under m1 and d3 under m2, and d1 related to d3. One
     * "Display" category holds two property definitions. Values are set for d1 and d3 only, so d2
     * has none.
     */
    static DeviceCatalogService catalog() {
        return new DeviceCatalogService()
                .addManufacturer(new ManufacturerValue("m1", "Acme"))
                .addManufacturer(new ManufacturerValue("m2", "Other"))
                .addDevice(new DeviceValue("d1", "P1", "Acme P1", "m1", "Acme"))
                .addDevice(new DeviceValue("d2", "P2", "Acme P2", "m1", "Acme"))
                .addDevice(new DeviceValue("d3", "Q", "Other Q", "m2", "Other"))
                .relate("d1", "d3")
                .addCategory(new PropertyCategoryValue("c1", "Display"),
                        new PropertyDefinitionValue("width", "screen.width", "Width", 1, Arrays.asList("0", "1000")),
                        new PropertyDefinitionValue("color", "has.color", "Color", 2, Arrays.asList("true", "false")))
                .setValue("d1", "width", "240").setValue("d1", "color", "true")
                .setValue("d3", "width", "176");
    }

    /** The host's time to live for the device cache: one day. */
    public static class OneDayCache implements IPreferenceStoreProvider {
        /**
         * Builds a new store on each call holding only device.cache.ttl. The class is public
         * static with an implicit no-arg constructor, so the extension registry can create it by
         * name.
         */
        public IPreferenceStore getPreferenceStore() {
            PreferenceStore store = new PreferenceStore();
            store.setValue("device.cache.ttl", 1);
            return store;
        }
    }

    @Test
    public void readsDevicesThroughAServiceProxyWithCredentials() throws Exception {
        // The server is started with the fully qualified user name and password that the proxy
        // must present.
        HttpServer server = HttpInvokerServer.start(catalog(), IDeviceService.class, "/devices",
                "ann@acme@Jump Developer Desktop", "secret");
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort();
            // The fully qualified name joins user and organization with '@' and ends with a fixed
            // suffix; it must equal the name the server was started with.
            ServicePreference preference = new ServicePreference(url, "ann", "acme", "secret", false, null, null, null, null);
            assertEquals("ann@acme@Jump Developer Desktop", preference.getFullyQualifiedUsername());
            IDeviceService service = (IDeviceService) JumpCommonCoreSpringUtils.getServiceProxy(preference, "/devices", IDeviceService.class);
            JumpDevicesMainOperations devices = new JumpDevicesMainOperations(service);

            Set<DeviceManufacturer> manufacturers = devices.getAllDeviceManufacturers();
            assertEquals(2, manufacturers.size());
            DeviceManufacturer acme = new DeviceManufacturer("m1", "Acme");
            // m1 owns d1 and d2, so the set has two devices.
            assertEquals(2, devices.getAllDevicesByManufacturer(acme).size());
            Device p1 = devices.getAllDevicesByManufacturer(acme).stream().filter(d -> d.getDeviceId().equals("d1")).findFirst().get();
            // d1's only related device is d3.
            Device q = devices.getRelatedDevices(p1).iterator().next();
            assertEquals("Other Q", q.getFriendlyName());
            // The map is keyed by device, and each related device carries its manufacturer.
            Map<Device, Set<Device>> related = devices.getAllRelatedDevicesByManufacturer(acme);
            assertEquals(1, related.get(p1).size());
            assertEquals("Other", related.get(p1).iterator().next().getDeviceManufacturer().getFriendlyName());

            // A new proxy built after the password change must be refused; Spring reports the
            // failure as RemoteAccessException.
            preference.setPassword("wrong");
            IDeviceService refused = (IDeviceService) JumpCommonCoreSpringUtils.getServiceProxy(preference, "/devices", IDeviceService.class);
            try {
                refused.getManufacturers();
                fail("the server let a wrong password in");
            } catch (org.springframework.remoting.RemoteAccessException expected) {
            }
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
        // buildUrl joins the base URL and the path.
        assertEquals("http://h/base/x", JumpCommonCoreSpringUtils.buildUrl("http://h/base", "/x"));
        assertNotNull(JumpCommonCoreSpringUtils.loadApplicationContext(getClass()));
    }

    @Test
    public void readsDevicePropertiesAndTheirTransformationDocuments() throws Exception {
        JumpDevicesPropertiesOperations properties = new JumpDevicesPropertiesOperations(catalog());
        // The catalog has a single category, so the first one is Display.
        DevicePropertyCategory display = properties.getDevicePropertyCategories().iterator().next();
        assertEquals("Display", display.getName());
        DeviceProperty width = properties.getDevicePropertyByCategory(display).stream()
                .filter(p -> p.getName().equals("screen.width")).findFirst().get();
        // The maximum comes from the allowed values "0" and "1000".
        assertEquals(1000, width.getMax());
        File xml = temp.newFile("d1.xml");
        // d1's XML is written to disk and parsed back, so width reads as the integer 240 and color
        // as Boolean true.
        java.nio.file.Files.write(xml.toPath(), properties.getDeviceTransformationProperties("d1").getBytes(StandardCharsets.UTF_8));
        TransformationProperties read = new TransformationProperties(xml);
        assertEquals(240, read.getProperty("screen.width").getIntegerValue());
        assertEquals(Boolean.TRUE, read.getProperty("has.color").getValueAsObject());
        // Related XML is keyed by the related device's friendly name; d3's width of 176 appears in
        // it.
        Map<String, String> relatedXml = properties.getRelatedDeviceTransformationProperties("d1", null);
        assertTrue(relatedXml.get("Other Q").contains("value=\"176\""));
    }

    @Test
    public void cachesDevicesOnDiskAndReadsThemBack() throws Exception {
        // The runtime must be running before the extension registry and the plugin bundle are
        // used.
        EclipseRuntime.start();
        final List<String> heard = new ArrayList<String>();
        // Records each devicesInitialized sent for the cache manager.
        InitializationListenerManager.getInstance().addListener(JumpDevicesCacheManager.class, new IInitializationListener() {
            public void devicesInitialized() {
                heard.add("devices");
            }

            public void userAuthenticated() {
            }

            public void userSignedOut() {
            }
        });
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        // Registers OneDayCache under the preferenceStoreProvider point as a non-persistent
        // contribution from the ASTPlugin bundle. It is authorized with the registry's temporary
        // user token.
        registry.addContribution(new ByteArrayInputStream(("<plugin><extension point='com.bralatro.jump.devices.core.preferenceStoreProvider'>"
                + "<provider class='" + OneDayCache.class.getName() + "'/></extension></plugin>").getBytes(StandardCharsets.UTF_8)),
                ContributorFactoryOSGi.createContributor(ASTPlugin.getDefault().getBundle()), false, "test", null,
                ((ExtensionRegistry) registry).getTemporaryUserToken());
        // PluginUtils creates the contributed class, and its instance is the first in the returned
        // array.
        assertTrue(PluginUtils.getExecutableExtensions("com.bralatro.jump.devices.core.preferenceStoreProvider")[0] instanceof OneDayCache);

        // Deleting the cache directory first makes this initialization read from the service, not
        // from files a previous run left behind.
        org.apache.commons.io.FileUtils.deleteDirectory(new File(JumpDevicesCacheManager.TIRA_DEVICE_CACHE_DIR));
        DeviceCatalogService service = catalog();
        JumpDevicesCacheManager cache = new JumpDevicesCacheManager(new JumpDevicesMainOperations(service),
                new JumpDevicesPropertiesOperations(service));
        // A null monitor is accepted.
        cache.initializeDeviceCache(null);
        cache.initializeDevicePropertiesCache(null, true);
        // The two initialization calls together produce exactly one devicesInitialized.
        assertEquals(Arrays.asList("devices"), heard);
        assertEquals(3, cache.getAllDevices(null).size());
        Device p1 = cache.getDeviceByID("d1", null);
        // A dynamic proxy stands in for the monitor: methods returning boolean get false, all
        // others null, which suits void methods.
        IJumpCommonCoreProgressMonitor monitor = (IJumpCommonCoreProgressMonitor) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[] {IJumpCommonCoreProgressMonitor.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
        // d1's properties go to "device.property", and each related device's go to "<friendly
        // name>.device.property".
        cache.saveDeviceAndRelatedDeviceTransformationPropertiesToFiles(p1, temp.getRoot(), monitor);
        assertTrue(new File(temp.getRoot(), "device.property").isFile());
        assertTrue(new File(temp.getRoot(), "Other Q.device.property").isFile());
        DeviceManufacturer acme = new DeviceManufacturer("m1", "Acme");
        // Related devices for a manufacturer are cached only after getRelatedDevices has been
        // called for it.
        assertFalse(cache.relatedDevicesAreCached(acme, monitor));
        cache.getRelatedDevices(acme, monitor);
        assertTrue(cache.relatedDevicesAreCached(acme, monitor));

        // A new manager on a service with an empty catalog reads the cache saved on disk.
        DeviceCatalogService empty = new DeviceCatalogService();
        JumpDevicesCacheManager reloaded = new JumpDevicesCacheManager(new JumpDevicesMainOperations(empty),
                new JumpDevicesPropertiesOperations(empty));
        reloaded.initializeDeviceCache(null);
        reloaded.initializeDevicePropertiesCache(null, false);
        assertEquals(3, reloaded.getAllDevices(null).size());
        assertEquals("Acme P1", reloaded.getDeviceByID("d1", null).getFriendlyName());
        DevicePropertyCategory display = reloaded.getDevicePropertyCategoryByName("Display", null);
        assertEquals(2, reloaded.getDeviceProperties(display, null).size());
        // The reloaded manager also notifies, so the listener has now heard twice.
        assertEquals(Arrays.asList("devices", "devices"), heard);

        final List<String> late = new ArrayList<String>();
        // A listener added after initialization is told at once, without another initialize call.
        InitializationListenerManager.getInstance().addListener(JumpDevicesCacheManager.class, new IInitializationListener() {
            public void devicesInitialized() {
                late.add("devices");
            }

            public void userAuthenticated() {
            }

            public void userSignedOut() {
            }
        });
        assertEquals(Arrays.asList("devices"), late);

        // Once the disk cache is gone, initializing again reads the service's new catalog.
        org.apache.commons.io.FileUtils.deleteDirectory(new File(JumpDevicesCacheManager.TIRA_DEVICE_CACHE_DIR));
        // service is still the catalog the first cache manager uses, so once the disk cache is
        // gone the new device d4 shows up and the count becomes 4.
        service.addDevice(new DeviceValue("d4", "P3", "Acme P3", "m1", "Acme"));
        cache.initializeDeviceCache(null);
        assertEquals(4, cache.getAllDevices(null).size());
        assertEquals("Acme P3", cache.getDeviceByID("d4", null).getFriendlyName());
        // A fresh manager on the same service still finds m1's related devices, since d1 is
        // related to d3.
        assertFalse(new JumpDevicesCacheManager(new JumpDevicesMainOperations(service), new JumpDevicesPropertiesOperations(service))
                .getRelatedDevices(acme, monitor).isEmpty());
    }
}
