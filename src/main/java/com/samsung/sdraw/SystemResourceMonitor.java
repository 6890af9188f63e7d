/*
 * Periodically turns free heap and usable disk space into a MainResource policy and pushes it to
 * registered ResourceAwareUnit objects. startMonitoring schedules a timer that calls requestCheck,
 * which adds a token to checkQueue and calls process. process takes one token and reevaluates the
 * policy while the monitor is enabled. Units are told the new policy only when it changes, except
 * through forceOutOfMemory, which always notifies them. cleanUp, also reached through stop,
 * cancels the timer and drops pending tokens.
 */
package com.samsung.sdraw;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

class SystemResourceMonitor implements SystemThreadUnit {
    private AtomicBoolean enabled;
    ConcurrentLinkedQueue checkQueue;
    private long cacheLimit;
    private long fileLimit;
    private long memLimit;
    private SystemResourceMonitor$MainResource previousResource;
    private SystemResourceMonitor$MainResource resource;
    private File storageFile;
    private ArrayList units;
    private Timer timer;

    public SystemResourceMonitor(SystemResourceMonitor$MainResource initPolicy, long mem, String path, long fileSpace) {
        this.resource = initPolicy;
        this.cacheLimit = mem;
        // memLimit is two thirds of cacheLimit, e.g. 90,000,000 gives 60,000,000.
        this.memLimit = (int) (this.cacheLimit / 1.5f);
        this.units = new ArrayList();
        this.storageFile = new File(path);
        this.fileLimit = fileSpace;
        this.enabled = new AtomicBoolean(true);
        this.checkQueue = new ConcurrentLinkedQueue();
    }

    private void applyPolicyToUnits() {
        for (int i = 0; i < this.units.size(); i++) {
            ((ResourceAwareUnit) this.units.get(i)).setResourcePolicy(this.resource);
        }
    }

    public void startMonitoring() {
        this.timer = new Timer("ResourceMonitorTimer");
        // Fires once immediately, then every 60000 ms on the timer's own thread, so policy updates
        // run off the caller's thread.
        this.timer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                SystemResourceMonitor.this.requestCheck();
            }
        }, 0, 60000);
    }

    public void addUnit(ResourceAwareUnit unit) {
        this.units.add(unit);
        unit.setResourceMonitor(this);
        // A new unit gets the current policy at once, without waiting for the next change.
        unit.setResourcePolicy(this.resource);
    }

    public void stop() {
        cleanUp();
    }

    protected void updateResourcePolicy() {
        Runtime rt = Runtime.getRuntime();
        // Heap still obtainable: the maximum heap minus the part currently in use.
        long availableMem = rt.maxMemory() - (rt.totalMemory() - rt.freeMemory());
        long availableFileSpace = this.storageFile.getUsableSpace();
        this.previousResource = this.resource;
        // Order decides ties. With cacheLimit 90M, memLimit 60M, fileLimit 200M, 70M of heap and
        // 150M of disk: not Memory, disk is not below 45M, heap is not below 60M, disk is below
        // 200M, so the result is NotEnoughResources.
        if (availableMem >= this.cacheLimit) {
            this.resource = SystemResourceMonitor$MainResource.Memory;
        } else if (availableFileSpace < this.cacheLimit / 2) {
            this.resource = SystemResourceMonitor$MainResource.OutOfMemory;
        } else if (availableMem < this.memLimit) {
            this.resource = SystemResourceMonitor$MainResource.NotEnoughMemory;
        } else if (availableFileSpace >= this.fileLimit) {
            this.resource = SystemResourceMonitor$MainResource.Storage;
        } else if (availableFileSpace < this.fileLimit) {
            this.resource = SystemResourceMonitor$MainResource.NotEnoughResources;
        }
        // Logs and notifies units only on a transition, so repeated checks with the same result
        // stay quiet.
        if (this.previousResource != this.resource) {
            DebugLog.debug("MemMonitor", "allocatable %d cacheLimit %d memLimit %d / file %d fileLimit %d policy %s)", Long.valueOf(availableMem), Long.valueOf(this.cacheLimit), Long.valueOf(this.memLimit), Long.valueOf(availableFileSpace), Long.valueOf(this.fileLimit), this.resource.toString());
            applyPolicyToUnits();
        }
    }

    @Override
    public void cleanUp() {
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.timer = null;
        this.checkQueue.clear();
    }

    protected SystemResourceMonitor$MainResource getResource() {
        return this.resource;
    }

    protected void requestCheck() {
        // Each request adds one token; process consumes at most one per call.
        this.checkQueue.add(true);
        process();
    }

    protected boolean isAvailable() {
        return this.resource == SystemResourceMonitor$MainResource.Memory || this.resource == SystemResourceMonitor$MainResource.Storage;
    }

    protected void forceOutOfMemory() {
        // Sets the policy directly and always notifies units, without the previous-value
        // comparison.
        this.resource = SystemResourceMonitor$MainResource.OutOfMemory;
        applyPolicyToUnits();
    }

    @Override
    public void process() {
        // Without a queued token, or while disabled, the call does nothing.
        if (this.enabled.get() && this.checkQueue.poll() != null) {
            updateResourcePolicy();
        }
    }
}
