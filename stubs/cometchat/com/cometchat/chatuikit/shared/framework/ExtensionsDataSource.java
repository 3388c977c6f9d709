/*
 * Stand-in for the CometChat UI kit (see CometChat): an extension of the kit; the stand-in has none.
 */
package com.cometchat.chatuikit.shared.framework;

public interface ExtensionsDataSource {
}
