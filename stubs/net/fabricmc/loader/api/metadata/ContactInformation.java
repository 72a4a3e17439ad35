// Stand-in for Fabric Loader's ContactInformation (not served here): a mod's `contact` links.
package net.fabricmc.loader.api.metadata;

import java.util.Optional;

public interface ContactInformation {
    Optional<String> get(String key);
}
