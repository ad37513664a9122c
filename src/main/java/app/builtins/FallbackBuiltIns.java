/*
 * Exposes one shared built-ins module named FallbackBuiltIns, whose platform is the default
 * platform constant.
 */
package app.builtins;

import builtins.BuiltInsBase;

import modules.ModuleName;

import platform.PlatformConstants;
import platform.PlatformInfo;

public final class FallbackBuiltIns extends BuiltInsBase {

    public static final FallbackBuiltIns INSTANCE;

    static {
        FallbackBuiltIns fallbackBuiltIns = new FallbackBuiltIns(new ModuleName("FallbackBuiltIns"));
        // initialize runs before INSTANCE is assigned, so the shared instance is only published
        // once it is initialized.
        fallbackBuiltIns.initialize();
        INSTANCE = fallbackBuiltIns;
    }

    public FallbackBuiltIns(ModuleName moduleName) {
        super(moduleName);
    }

    @Override // builtins.BuiltInsBase
    public final PlatformInfo getPlatform() {
        return PlatformConstants.DEFAULT;
    }
}
