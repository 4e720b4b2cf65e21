// Fabric Loader stand-in (not the real loader): the sides a class can belong to.
package net.fabricmc.api;

public enum EnvType {
    CLIENT,
    SERVER
}
