// Stand-in for React Native's com.facebook.react.bridge.Promise: JS's side of a call that answers later.
package com.facebook.react.bridge;

public interface Promise {
  void resolve(Object value);
}
