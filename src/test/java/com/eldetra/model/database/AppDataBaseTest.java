/*
 * Room tests of AppDataBase's image upload and order history DAOs. Each test builds a fresh
 * database in setUp and runs every DAO call on one background thread through onIo, blocking the
 * test until it returns, since Room refuses queries on the main thread. Single and Flowable
 * results are read with blockingGet and blockingFirst inside the same task.
 */
package com.eldetra.model.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.arch.persistence.room.Room;

import com.eldetra.model.database.entities.HistoryOrder;
import com.eldetra.model.database.entities.ImageUpload;
import com.eldetra.ui.views.krop.Transformation;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The committed DAO classes through AppDataBase on Robolectric's SQLite (Room forbids the main thread). */
@RunWith(RobolectricTestRunner.class)
public class AppDataBaseTest {
    /**
     * One thread keeps a test's calls in the order they were submitted.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor();
    private AppDataBase db;

    @Before
    public void setUp() {
        db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDataBase.class, "app_database").build();
    }

    @After
    public void tearDown() {
        db.close();
        io.shutdown();
    }

    private <T> T onIo(Callable<T> work) throws Exception {
        // get blocks until the work ends; an exception inside it comes back wrapped in
        // ExecutionException and fails the test.
        return io.submit(work).get();
    }

    private static ImageUpload image(String id, String orderId, Transformation transformation) {
        // Every image gets the same sizes and divide index 2; only id, order and transformation
        // vary, and the path is built from the id.
        return new ImageUpload(id, orderId, "/sdcard/" + id + ".jpg", false, 0, 0, 0, 2, 1200, 900,
                2f, 3f, 1, transformation);
    }

    @Test
    public void imageUploadsAreStoredPerOrderUntilUploaded() throws Exception {
        Transformation crop = new Transformation(0, 0.1f, 0.2f, 0.7f, 0.9f);
        List<ImageUpload> pending = onIo(() -> {
            db.imageUploadDAO().insertAll(Arrays.asList(image("a", "o1", crop), image("b", "o1", null),
                    image("c", "o2", null)));
            ImageUpload a = db.imageUploadDAO().getImageById("a");
            a.setUploaded(true);
            db.imageUploadDAO().updateImageUpload(a);
            // Of o1's two images only b remains, because a was marked uploaded and saved through
            // updateImageUpload.
            return db.imageUploadDAO().getImagesForUploadByOrderId("o1").blockingGet();
        });
        assertEquals(1, pending.size());
        assertEquals("b", pending.get(0).getId());

        ImageUpload a = onIo(() -> db.imageUploadDAO().getImageById("a"));
        assertTrue(a.isUploaded());
        assertEquals(crop, a.getTransformation());
        assertEquals(2, a.getDivideIndex());
        // The flowable query for o1 still returns both images, uploaded or not.
        assertEquals(2, (int) onIo(() -> db.imageUploadDAO().getImagesUploadFlowableByOrderId("o1").blockingFirst().size()));

        assertTrue(onIo(() -> {
            db.imageUploadDAO().deleteAll();
            return db.imageUploadDAO().getImagesUploadFlowableByOrderId("o2").blockingFirst().isEmpty();
        }));
    }

    @Test
    public void historyOrderReplacesTheSameOrder() throws Exception {
        List<HistoryOrder> orders = onIo(() -> {
            db.historyOrderDAO().insertAll(Arrays.asList(new HistoryOrder(7, "2026-12-01", 5800, 5800, 0, 3)));
            db.historyOrderDAO().insertAll(Arrays.asList(new HistoryOrder(7, "2026-12-01", 5800, 5220, 1, 3),
                    new HistoryOrder(8, "2026-12-02", 4900, 4900, 1, 3)));
            return db.historyOrderDAO().getHistoryOrderFlowable().blockingFirst();
        });
        assertEquals(2, orders.size());
        // Row order isn't relied on; order 7 is picked out by its id.
        HistoryOrder seven = orders.get(0).getOrderId() == 7 ? orders.get(0) : orders.get(1);
        assertEquals(5220, (int) seven.getFinalPrice());
        assertEquals(1, (int) seven.getStatus());
        assertFalse(orders.get(0).getOrderId().equals(orders.get(1).getOrderId()));
    }
}
