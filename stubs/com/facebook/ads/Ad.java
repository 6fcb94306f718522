// Stand-in for Facebook Audience Network (not served by any registry here): only the members the app calls.
// No ad server exists, so every load fails.
package com.facebook.ads;

public interface Ad {}
