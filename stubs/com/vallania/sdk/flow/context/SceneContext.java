// Stand-in for the Vallania SDK's SceneContext: the scene an ad is shown in, which the ad flow hands
// to the end card; the project only passes it on.
package com.vallania.sdk.flow.context;

public class SceneContext {
}
