// Stand-in for the Vallania SDK's BaseDisclaimer: an ad's disclaimer, its title and content.
package com.vallania.sdk.base.network.bean;

public class BaseDisclaimer {
    public String title;
    public String content;
}
