/*
 * Groups resource kinds as empty nested objects that other declarations can extend.
 */
package com.evradex.client.generated.resources

internal object Res {
  public object array

  public object drawable

  public object font

  public object plurals

  public object string
}
