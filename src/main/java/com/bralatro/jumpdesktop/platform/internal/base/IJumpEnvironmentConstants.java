/*
 * Collects the jump platform's shared string keys, file and directory names and default values:
 * preference keys, Ant property names, classpath ids, project and process layouts, and JAD, device
 * and J2ME Polish entry names. As interface fields, every entry is implicitly public, static and
 * final. String and int literals, and concatenations of them, are compile-time constants copied
 * into the classes that use them, so changing such a value means recompiling those classes. The
 * Integer defaults and the File.separator path are instead read at run time. A few constants share
 * one string value and so name the same entry.
 */
package com.bralatro.jumpdesktop.platform.internal.base;

import java.io.File;

/**
 * Definition of constants used by the JUMP engine.
 */
public interface IJumpEnvironmentConstants {
   /**
    * Predefined JUMP Constants
    */
   String JUMP_ENV_INSTALL_PREF_PREFIX = "jump.environment.";
   /**
    * Stored without a leading dot, so a file name needs the dot added, e.g. "devices" + "." + this
    * gives "devices.jfm".
    */
   String JUMP_TARGET_CONFIG_EXTENSION = "jfm";
   String JUMP_TARGET_CONFIG_DEFAULT_CATEGORY = "Default";
   String ANT_LIBS_DIR = "jump.ant.libdirs";
   /**
    * Distinct names for the main and clean-jumplet Ant build files, so the two can sit in one
    * directory without one replacing the other.
    */
   String ANT_BUILD_FILE_NAME = "build.xml";
   String ANT_CLEAN_JUMPLET_BUILD_FILE_NAME = "build-clean-jumplet.xml";
   /**
    * A bare file name with no directory, unlike the template paths further down, which carry a
    * relative config directory.
    */
   String ANT_TEMPALTE_FILE_NAME = "ManhattanJumpAntEmptyTemplate.xml";
   /**
    * Each engine type is a distinct literal, so a String.equals match selects exactly one engine
    * kind.
    */
   String JUMP_ENGINE_TYPE_ANT = "ant";
   String JUMP_ENGINE_TYPE_ECLIPSE_ANT = "eclipseAnt";
   String JUMP_ENGINE_TYPE_DEBUG = "debugAnt";
   /**
    * Same value as JUMP_PROCESS_ROOT_DIR; changing only one of the two makes them name different
    * strings.
    */
   String JUMP_CONTEXT_KEY = "jump.context";
   String JUMP_SERVICE_KEY = "jump.service";
   /**
    * ${basedir} is Ant property syntax and is left unexpanded here; with a basedir of /work/app it
    * becomes /work/app/../tmp-baseline, that is /work/tmp-baseline, a sibling of the base
    * directory, as tmp-current on the next line is.
    */
   String CLEAN_JUMPLET_BASELINE_TMP_DIR = "${basedir}/../tmp-baseline";
   String CLEAN_JUMPLET_CURRENT_TMP_DIR = "${basedir}/../tmp-current";

   /**
    * Predefined JumpMidletExecutionController constants
    */
   String JUMPLET_EXEC_CONTROL_KEY = "jumplet.exec.control";

   /**
    * JUMP Weaver Client
    */
   String JUMP_WEAVER_CLIENT = "jump.weaver.client";

   /*
    * Engine Preferences
    */
   String CORE_PREF_JUMP_ENGINE = "jump.engine";
   /**
    * The four SDK classpath keys share the jump.sdk.classpath. prefix and differ only in their
    * last segment.
    */
   String CORE_PREF_JUMP_SDK_CLASSPATH_ANT = "jump.sdk.classpath.ant";
   String CORE_PREF_JUMP_SDK_CLASSPATH_LIB = "jump.sdk.classpath.lib";
   String CORE_PREF_JUMP_SDK_CLASSPATH_TIRAXML = "jump.sdk.classpath.tiraxml";
   String CORE_PREF_JUMP_SDK_CLASSPATH_XMLBEANS = "jump.sdk.classpath.xmlbeans";
   String CORE_PREF_JUMP_J2ME_WTKROOT = "jump.j2me.wtkRoot";
   String CORE_PREF_JUMP_FILTER_DIR = "jump.filter.dir";
   String CORE_PREF_JUMP_FILTER_FILE = "jump.filter.file";
   String CORE_PREF_JUMP_EVENT_MANAGER_USE_THREAD = "jump.eventManager.useThread";
   String CORE_PREF_JDK_HOME = "jump.jdk.home";
   /**
    * Its Integer default sits on the next line; the key and the default are separate constants and
    * are not tied together here.
    */
   String CORE_PREF_DEVICE_CACHE_TTL = "device.cache.ttl";
   /**
    * Integer, not int: values from -128 to 127 such as 4 come from Integer's shared cache, while
    * 300 and 20080 below do not, so compare these defaults with equals rather than ==.
    */
   Integer CORE_PREF_DEFAULT_DEVICE_CACHE_TTL = 4;
   String CORE_PREF_JUMP_APP_SRC_STRUCTURE = "jump.app.src_structure";
   /**
    * Same value as CORE_PREF_JUMP_FILTER_DIR, so both constants read and write one preference.
    */
   String CORE_PREF_JUMP_APP_RES_STRUCTURE = "jump.filter.dir";
   String CORE_PREF_JUMP_SDK_VERSION = "jump.sdk.version";
   String CORE_PREF_JUMP_PLATFORM_VERSION = "jump.platform.version";
   String CORE_PREF_JUMP_CLEAR_CONSOLE = "jump.platform.clearConsole";
   String CORE_PREF_JUMP_STOP_ON_FIRST_ERROR = "jump.platform.stopOnFirstError";
   String CORE_PREF_JUMP_CONSOLE_VERBOSITY = "jump.platform.consoleVerbosity";
   String CORE_PREF_JUMP_OPEN_JUMP_DONE_DIALOG = "jump.platform.openJumpDoneDialog";
   /**
    * Defaults for these three weaver keys follow below: an Integer timeout, an Integer port and a
    * String heap size.
    */
   String CORE_PREF_JUMP_WEAVER_TIMEOUT = "jump.weaver.timeout";
   String CORE_PREF_JUMP_WEAVER_PORT = "jump.weaver.port";
   String CORE_PREF_JUMP_WEAVER_MAX_HEAP = "jump.weaver.maxHeap";
   /**
    * Unlike its neighbours this key has no jump. prefix.
    */
   String CORE_PREF_JUMP_J2ME_POLISH_HOME = "j2mepolish.home";
   public Integer CORE_PREF_DEFAULT_JUMP_WEAVER_TIMEOUT = 300;
   public Integer CORE_PREF_DEFAULT_JUMP_WEAVER_PORT = 20080;
   /**
    * Kept as a String with a unit suffix, the form the JVM -Xmx option accepts, rather than as a
    * number.
    */
   public String CORE_PREF_DEFAULT_JUMP_MAX_HEAP = "512m";
   /*
    * jump.context Project Structure
    */
   String JUMP_PROJECT_FILE_NAME = "jump.project";
   String JUMP_META_XML_FILE_NAME = "jump.meta.xml";
   String JUMP_PROJECT_WEAVED_SRC_DIR = "weaved-src";
   /**
    * A concatenation of two literals, so still a compile-time constant: weaved-src/bin, always
    * with a forward slash.
    */
   String JUMP_PROJECT_WEAVED_SRC_BIN_DIR = JUMP_PROJECT_WEAVED_SRC_DIR + "/bin";
   String JUMP_PROJECT_RESOURCE_DIR = "resources";
   String JUMP_PROJECT_DIST_DIR = "dist";
   /**
    * Uses File.separator, so the value depends on the host, dist/quick_jar on Unix-like systems
    * and dist\quick_jar on Windows; it is set at class initialization, not inlined.
    */
   String JUMP_PROJECT_QUICK_EMULATE_JADJAR_DIR = JUMP_PROJECT_DIST_DIR + File.separator + "quick_jar";

   /*
    * jumplet.project Project Structure
    */
   String JUMPLET_PROJECT_FILE_NAME = "jumplet.project";
   /**
    * The copy paths are relative to a copy directory and written with forward slashes whatever the
    * host.
    */
   String JUMPLET_PROJECT_TEMPLATE_ROOT = "jumpletProjectTemplate";
   String JUMPLET_COPY_SOURCE = "copy/src";
   String JUMPLET_COPY_RESOURCES = "copy/resources";
   String JUMPLET_COPY_LIB = "copy/lib";
   String JUMPLET_COPY_LIB_INJECT = "copy/lib-inject";

   /**
    * Jump Process Constants
    */
   String JUMP_PROCESS_DEVICE_INFO_DIR = "devices-info";
   String JUMP_PROCESS_ANT_DIR = "ant";
   /**
    * Same value as JUMP_CONTEXT_KEY.
    */
   String JUMP_PROCESS_ROOT_DIR = "jump.context";
   String JUMP_PROCESS_RESOURCE_CONTEXT_DIR = "resourceContext";
   String JUMP_PROCESS_SOURCE_CONTEXT_DIR = "sourceContext";
   String JUMP_PROCESS_BYTECODE_CONTEXT_DIR = "bytecodeContext";
   String JUMP_PROCESS_PACKAGING_CONTEXT_DIR = "packagingContext";

   /*
    * JumpMidletExecutionController Control File
    */
   String JUMPLET_EXECUTION_CONTROL_FILE_NAME = "JumpletExecutionControl";
   /*
    * JumpMidletExecutionController Properties
    */
   String ANT_PROPERTY_JUMP_EXEC_CONTROL_FILE_PATH = "ANT_PROPERTY_JUMP_EXEC_CONTROL_FILE_PATH";

   /**
    * Predefined Locations
    */
   String JUMP_PLATFORM_ENVIRONMENT = "config/jump.environment";
   /**
    * Relative paths under config, written with forward slashes.
    */
   String JUMP_PLATFORM_ANT_FILE_TEMPLATE = "config/ViperJumpAntEmptyTemplate.xml";
   String JUMP_PLATFORM_CLEAN_JUMPLET_ANT_FILE_TEMPLATE = "config/CleanJumpletAntEmptyTemplate.xml";
   String JUMP_PLATFORM_JAD_TEMPLATE = "config/jad_template.jad";
   /*
    * Predefined Ant Jars Locations
    */
   String JUMP_PLATFORM_ANT_DIR = "tiraant";
   String JUMP_PLATFORM_XML_LIBS_DIR = "xmllibs";
   String JUMP_PLATFORM_XMLBEANS_LIBS_DIR = "xmlbeans";
   String JUMP_PLATFORM_SDK_DIR = "paltformsdk";
   String JUMP_PLATFORM_CORE_DIR = "paltformcore";

   /*
    * Predefined JAR Locations
    */
   String JUMP_PLATFORM_JUMPLET_CACHE_DIR = "jumplet.cache.dir";
   /**
    * The jumplet cache keys use a jumplet. prefix while the jar keys below use jump., so a scan
    * for one prefix misses the other group.
    */
   String JUMP_PLATFORM_JUMPLET_RESULTS_CACHE_DIR = "jumplet.results.cache.dir";
   String JUMP_JAL_JAR_FILE = "jump.jal.jar";
   String JUMP_JAL_LIBS = "jump.jal.libs";
   String JUMP_SDK_JAR_FILE = "jump.sdk.jar";
   String JUMP_SERVICE_JAR_FILE = "jump.service.client.jar";
   String JUMP_PLATFORM_CORE_JAR_FILE = "jump.core.jar";
   String JUMP_COMMON_CORE_JAR_FILE = "jump.common.core.jar";
   String JUMP_PLATFORM_CORE_LIBS = "jump.core.libs";
   String JUMP_PLATFORM_COMPATIBILITY_JAR_FILE = "jump.compatibility.jar";
   String JUMP_REPO_CORE_JAR_FILE = "jump.repo.core.jar";
   String JUMP_REPO_CORE_LIBS = "jump.repo.core.lib";
   /*
    * Predefined Locations for Device Information
    */
   String JUMP_DEVICE_DEFAULT_DEVICE_PROPERTY_FILE_NAME = "device.property";
   /**
    * Shares the device.cache. prefix with CORE_PREF_DEVICE_CACHE_TTL.
    */
   String JUMP_DEVICE_CACHE_DIR = "device.cache.dir";
   /**
    * Predefined Properties
    */
   String ANT_PROPERTY_ECLIPSE_HOME = "ECLIPSE_HOME";
   /**
    * The value is JUMP_HOME, not a name built from the constant's own name, so build files must
    * refer to JUMP_HOME.
    */
   String ANT_PROPERTY_ECLIPSE_PLUGINS_HOME = "JUMP_HOME";
   String ANT_PROPERTY_JUMP_PLATFORM_SDK_HOME = "JUMP_PLATFORM_SDK_HOME";
   String ANT_PROPERTY_JUMP_PLATFORM_SERVICES_HOME = "JUMP_PLATFORM_SERVICES_HOME";
   String ANT_PROPERTY_JUMP_PLATFORM_CORE_HOME = "JUMP_PLATFORM_CORE_HOME";
   String ANT_PROPERTY_JUMP_COMMON_CORE_HOME = "JUMP_COMMON_CORE_HOME";
   String ANT_PROPERTY_JUMP_REPO_CORE_HOME = "JUMP_REPO_CORE_HOME";
   String ANT_PROPERTY_JUMP_PLATFORM_PLUGIN_HOME = "JUMP_PLATFORM_PLUGIN_HOME";
   String ANT_PROPERTY_JUMP_JAL_HOME = "JUMP_JAL_HOME";
   String ANT_PROPERTY_JUMP_COMPATIBILITY_HOME = "JUMP_COMPATIBILITY_HOME";
   /**
    * Predefined Jumplet Cache Property
    */
   String ANT_PROPERTY_JUMP_JUMPLET_CACHE = "JUMPLET_CACHE_HOME";
   /**
    * Upper-case names in the style of environment variables, unlike the dotted jumpdesktop.
    * properties below.
    */
   String ANT_PROPERTY_JUMP_JUMPLET_RESULTS_CACHE = "JUMPLET_RESULTS_CACHE_HOME";

   String ANT_PROPERTY_J2ME_LIB = "J2ME_LIB";
   /**
    * The one dotted lower-case name in this group; it shares the wtk. prefix with the CLDC and
    * MIDP version properties further down.
    */
   String ANT_PROPERTY_WTK_HOME = "wtk.home";
   String ANT_PROPERTY_JDK_HOME = "JDK_HOME";

   /**
    * Plugin Classpath
    */
   String ANT_PROPERTY_JUMP_PLUGIN_CLASSPATH = "JumpPlatform.Plugin.classpath";

   /**
    * Final Classpath
    */
   String ANT_PROPERTY_JUMP_FINAL_CLASSPATH = "JumpPlatform.jump.finalClassPath";

   /**
    * Same value as JUMP_PROPERTIES_JUMP_FILE_NAME.
    */
   String ANT_PROPERTY_FILE_NAME = "jump.properties";
   /**
    * Most Ant properties from here on use the jumpdesktop. prefix; the license key and proxy
    * entries use jump. instead.
    */
   String ANT_PROPERTY_JUMP_PLATFORM_VERSION = "jumpdesktop.platform.version";
   String ANT_PROPERTY_JUMP_USERNAME = "jumpdesktop.platform.userName";
   String ANT_PROPERTY_JUMP_ORGANIZATION = "jumpdesktop.platform.organization";
   String ANT_PROPERTY_JUMP_LICENSE_KEY = "jump.license.key";
   String ANT_PROPERTY_APP_NAME = "jumpdesktop.appName";
   String ANT_PROPERTY_APP_FRIENDLY_NAME = "jumpdesktop.appFriendlyName";
   String ANT_PROPERTY_REF_DEVICE_ID = "jumpdesktop.referenceDeviceId";
   String ANT_PROPERTY_TARGET_DEVICE_ID = "jumpdesktop.targetDeviceId";
   String ANT_PROPERTY_REF_DEVICE_NAME = "jumpdesktop.referenceDeviceName";
   String ANT_PROPERTY_TARGET_DEVICE_NAME = "jumpdesktop.targetDeviceName";
   String ANT_PROPERTY_APP_PROJECT_ROOT = "jumpdesktop.appProjectRoot";
   String ANT_PROPERTY_JUMP_ROOT_DIR = "jumpdesktop.jumpRootDir";
   /**
    * Clean Jumplet basedir & currentJumpRootDir properties
    */
   String ANT_PROPERTY_CLEAN_JUMPLET_BASELINE_JUMP_ROOT_DIR = "jumpdesktop.baselineJumpRootDir";
   /**
    * Paired baseline and current roots, like the tmp-baseline and tmp-current pair above.
    */
   String ANT_PROPERTY_CLEAN_JUMPLET_CURRENT_JUMP_ROOT_DIR = "jumpdesktop.currentJumpRootDir";
   String ANT_PROPERTY_ORIGINAL_JAD_FILE = "jumpdesktop.originalJadFile";
   String ANT_PROPERTY_ORIGINAL_SRC_DIR = "jumpdesktop.originalSrcDirectory";
   String ANT_PROPERTY_ORIGINAL_RES_DIR = "jumpdesktop.originalResDirectory";
   String ANT_PROPERTY_WEAVED_SRC_DIR = "jumpdesktop.weavedSrcDirectory";
   String ANT_PROPERTY_RESOURCES_DIR = "jumpdesktop.resourcesDirectory";
   String ANT_PROPERTY_TARGET_DIST_DIR = "jumpdesktop.targetDistDirectory";
   String ANT_PROPERTY_JAD_FILE = "jumpdesktop.jadFile";
   String ANT_PROPERTY_JAR_FILE = "jumpdesktop.jarFile";
   String ANT_PROPERTY_WTK_CLDC = "wtk.cldc.version";
   String ANT_PROPERTY_WTK_MIDP = "wtk.midp.version";
   String ANT_PROPERTY_STOP_ON_FIRST_ERROR = "jumpdesktop.stopOnFirstError";
   String ANT_PROPERTY_JUMP_SERVER_URL = "jumpdesktop.jumpServerURL";
   /**
    * Ant names for the three weaver settings whose preference keys and defaults appear above.
    */
   public String ANT_PROPERTY_JUMP_WEAVER_PORT = "jumpdesktop.jumpWeaverPort";
   public String ANT_PROPERTY_JUMP_WEAVER_TIMEOUT = "jumpdesktop.jumpWeaverTimeout";
   public String ANT_PROPERTY_JUMP_WEAVER_MAX_HEAP = "jumpdesktop.jumpWeaverMaxHeap";
   String ANT_PROPERTY_REF_DEV_PROP_FILE = "jumpdesktop.refDevicePropFile";
   String ANT_PROPERTY_TAR_DEV_PROP_FILE = "jumpdesktop.tarDevicePropFile";
   String ANT_PROPERTY_J2ME_DEBUG_ON = "jumpdesktop.j2meDebugOn";
   /**
    * Proxy settings are five separate property names; each is only a name, and no value is held
    * here.
    */
   String ANT_PROPERTY_JUMP_PROXY_ON = "jump.proxy.on";
   String ANT_PROPERTY_JUMP_PROXY_URL = "jump.proxy.url";
   String ANT_PROPERTY_JUMP_PROXY_PORT = "jump.proxy.port";
   String ANT_PROPERTY_JUMP_PROXY_USERNAME = "jump.proxy.username";
   String ANT_PROPERTY_JUMP_PROXY_PASSWORD = "jump.proxy.password";
   String ANT_PROPERTY_JUMP_REFERENCED_JUMPLETS = "jumpdesktop.referencedJumplets";
   /**
    * Aspects Engine Constants
    */
   String ASPECTS_ENGINE_CLASS = "AE_";
   /**
    * Platform Preferences.
    */
   String PREF_NAME_JUMP_REPOSITORY_SERVICE_URL = "jump.repository.url";
   String PREF_EMULATOR_FOLDER = "jump.emulator.folder";
   String PREF_EMULATOR_ALWAYS_GENERIC = "jump.emulator.alwaysGeneric";
   String PREF_EMULATOR_PROMPT = "jump.emulator.prompt";
   String PREF_NAME_JUMP_SERVICES_VALIDATED = "jump.services.validated";
   String PREF_NAME_JUMP_SERVICES_VALID = "jump.services.valid";
   String KNOWN_INFO_BRALATRO_COMPANY_NAME = "examplecorp";
   String KNOWN_INFO_BRALATRO_LICENSE_KEY = "LICENSE_KEY_PLACEHOLDER";
   String PREF_NAME_JUMPLET_CACHE_OVERWRITE = "jump.cache.overwrite";
   /**
    * The three values defined for PREF_NAME_JUMPLET_CACHE_OVERWRITE, plain lower-case words
    * matched with String.equals.
    */
   String JUMPLET_CACHE_OVERWRITE_ALWAYS = "always";
   String JUMPLET_CACHE_OVERWRITE_NEVER = "never";
   String JUMPLET_CACHE_OVERWRITE_ASK = "ask";
   String PREF_SAVE_ON_JUMP = "jumpdesktop.saveonjump";
   /**
    * A plain int, unlike the Integer defaults, so it is inlined into callers as a compile-time
    * constant.
    */
   int NUM_PREF_COLORS = 5;
   String PREF_COLOR_PREFIX = "jumpdesktop.color";
   String PREF_COLOR_DISABLED = "jumpdesktop.nocolor";
   String PREF_AVS_PROMPT = "avs.prompt";
   String PREF_JUMP_SERVICE_TIMEOUT = "jump.service.timeout";
   /**
    * JAD Entries key names
    */
   String JAD_ENTRY_MICROEDITION_CONFIGURATION = "MicroEdition-Configuration";
   /**
    * Attribute names as written in a MIDP JAD descriptor; lookups must match their exact spelling
    * and case.
    */
   String JAD_ENTRY_MICROEDITION_PROFILE = "MicroEdition-Profile";
   String JAD_ENTRY_MIDLET_JAR_URL = "MIDlet-Jar-URL";

   /**
    * Device Properties key names
    */
   String DEVICE_PROPERTY_CONFIGURATION = "Configuration";
   /**
    * Device property names, with capitalisation of their own: Configuration and MIDPVersion.
    */
   String DEVICE_PROPERTY_MIDPVERSION = "MIDPVersion";

   /**
    * Ignore file names.
    */
   String CVS_IGNORE_FILE_NAME = ".cvsignore";
   /**
    * Two ignore-file names, one for CVS and a Windows batch file for Subversion.
    */
   String SVN_IGNORE_BATCH_FILE_NAME = "svnIgnore.bat";

   String JUMP_PROPERTIES_JUMP_FILE_NAME = "jump.properties";
   /**
    * Six property file names; jump.properties also appears as ANT_PROPERTY_FILE_NAME.
    */
   String JUMP_PROPERTIES_JUMP2_FILE_NAME = "jump2.properties";
   String JUMP_PROPERTIES_JUMP_BUILD_SYSTEM_FILE_NAME = "jump.buildserver.properties";
   String JUMP_PROPERTIES_USER_DEFINED_FILE_NAME = "build.properties";
   String JUMP_PROPERTIES_PLATFORM_FILE_NAME = "jumpPlatform.properties";
   String JUMP_PROPERTIES_APP_FILE_NAME = "app.properties";

   /**
    * JUMP Classpath Ids.
    */
   String CLASSPATH_ID_DEFAULT = "JumpPlatform.default.classpath";
   /**
    * Every classpath id shares the JumpPlatform. prefix; the jumplet ids nest by suffix, from
    * jumplet to jumplet.j2me to jumplet.j2me.inject.
    */
   String CLASSPATH_ID_ENGINE = "JumpPlatform.classpath";
   String CLASSPATH_ID_SDK = "JumpPlatform.sdk.classpath";
   String CLASSPATH_ID_APP = "JumpPlatform.app.reference.classpath";
   String CLASSPATH_ID_JUMPLET = "JumpPlatform.jumplet.classpath";
   String CLASSPATH_ID_JUMPLET_J2ME = "JumpPlatform.jumplet.j2me.classpath";
   String CLASSPATH_ID_JUMPLET_J2ME_INJECT = "JumpPlatform.jumplet.j2me.inject.classpath";
   String CLASSPATH_ID_SERVICES = "JumpPlatform.services.classpath";

   String JUMP_ENHANCED_FEATURES = "jump.enhanced.features";
   String PREF_JAL_INLINE_CONFIRMATION = "jump.jal.inline.confirm";
   String PREF_JAL_QUICK_CONFIRMATION = "jump.jal.quick.confirm";

   /**
    * J2MePolish properties file name
    */
   String J2MEPOLISH_PROPERTY_FILE_NAME = "j2me_polish.properties";
   /**
    * Keys for J2ME Polish settings, each a capitalised word.
    */
   String J2MEPOLISH_BASE_DIR = "BaseDirectory";
   String J2MEPOLISH_WORKING_DIRECTORY = "WorkingDirectory";
   String J2MEPOLISH_DEVICE = "Device";
   String J2MEPOLISH_JADFILE = "JADFile";
   String J2MEPOLISH_BUILDFILE = "BuildFile";
   String J2MEPOLISH_LOCALE = "Locale";
   String J2MEPOLISH_ANTTARGET = "AntTarget";
   String J2MEPOLISH_APPNAME = "AppName";
   String J2MEPOLISH_POLISH_TARGET = "PolishTarget";
   /**
    * A build file name rather than a key, unlike the entries around it.
    */
   String J2MEPOLISH_JUMP_BUILDFILE_NAME = "build-jump.xml";
   /**
    * The key contains a space; java.util.Properties escapes it with a backslash when storing to
    * text.
    */
   String JUMPLET_PROP_PREVERIFY_DIR = "Preverifier Dir";
}
