// Stand-in for the AppDynamics EUM agent runtime (not served): the flag its instrumentation sets in each activity.
package com.appdynamics.eumagent.runtime;

public class a_2 {
  public static boolean a;
}
