/*
 * Callback for batches of models from StoryMachineManager; a batch may be empty, and a removal
 * batch may hold a single null element.
 */
package cn.bramevan.bramevan.discover.interfaces;

import cn.bramevan.bramevan.discover.enties.StoryMachineModel;

public interface IStoryMachineScanListener{

    void onStoryMachineFind(StoryMachineModel ... storyMachineModel);

    void onStoryMachineRemoved(StoryMachineModel ... storyMachineModel);
}
