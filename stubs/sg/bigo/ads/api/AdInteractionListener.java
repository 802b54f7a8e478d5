// Stand-in for the Bigo Ads SDK's ad interaction listener (ad service), as BannerAd takes it.
package sg.bigo.ads.api;

public interface AdInteractionListener {
}
