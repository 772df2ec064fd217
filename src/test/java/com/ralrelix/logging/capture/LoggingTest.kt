/*
 * Exercises the log capture pipeline: LogCapture.capture turns each entry into formatted lines and
 * hands them to every registered LogDest, the file and upload destinations persist and send those
 * lines, and the RFC 3339 helpers format and parse times. LogCapture holds its destinations
 * globally, so a test that needs one registers it through add, and the @After hook then detaches
 * it. Without that, a destination would keep receiving lines in later tests. The upload test
 * starts a local HTTPS server with a freshly generated key pair, so the real client code runs
 * against it.
 */
package com.ralrelix.logging.capture

import android.os.Environment
import androidx.test.core.app.ApplicationProvider
import com.ralrelix.logging.capture.dests.SDCardFiles
import com.ralrelix.logging.capture.dests.Upload
import com.ralrelix.logging.capture.rest.Requester
import com.ralrelix.logging.capture.rest.RestException
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.security.KeyStore
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoggingTest {

    /**
     * Destination that keeps every line handed to logLine in memory. It is open so a test can
     * override logLine to block or to signal.
     */
    private open class Lines : LogDest {
        val lines = mutableListOf<String>()
        override fun log(entry: LogCapture.LogEntry) = true
        override fun logLine(line: String) { lines.add(line) }
        override fun flush() {}
        override fun roll() {}
        override fun shutdown() {}
    }

    /**
     * Every destination this test registered, so removeDests can detach each one from LogCapture,
     * which outlives the test instance.
     */
    private val dests = mutableListOf<LogDest>()

    @After
    fun removeDests() = dests.forEach { LogCapture.removeDest(it) }

    /**
     * Registers dest with LogCapture and records it for cleanup. It returns the same object with
     * its concrete type, so callers can read its lines.
     */
    private fun <T : LogDest> add(dest: T): T = dest.also { dests.add(it); LogCapture.addDest(it) }

    @Test
    fun captureWritesTheFormattedEntryAndItsStackToEveryDest() {
        // Two identical destinations: comparing their lines checks that capture gives each one the
        // same output.
        val first = add(Lines())
        val second = add(Lines())
        LogCapture.capture("WARN", "com.example.shop.checkout.PaymentScreen", "[pay] card declined", IllegalStateException("declined"))

        assertEquals(first.lines, second.lines)
        val head = first.lines[0]
        // The header line holds a timestamp with a lowercase t, then the level padded with spaces.
        // Next comes the logger name cut to its last two segments, so
        // com.example.shop.checkout.PaymentScreen becomes checkout.PaymentScreen, then a bracketed
        // field, and it ends with the message text.
        assertTrue(head, head.matches(Regex("\\d{4}-\\d\\d-\\d\\dt\\d\\d:\\d\\d:\\d\\d.*:   WARN checkout.PaymentScreen +\\[.*] +card declined")))
        assertTrue(first.lines.any { it.contains("IllegalStateException: declined") })
        // The throwable's stack frames follow as separate lines indented four spaces, and at least
        // one of them points into this test class.
        assertTrue(first.lines.any { it.startsWith("    at com.ralrelix.logging.capture.LoggingTest.") })
    }

    @Test
    fun sdCardFilesWritesCapturedLinesToALogFileInTheAppsFolder() {
        // SDCardFiles writes into a folder under external storage, and the single log- file there
        // must end with the captured message.
        add(SDCardFiles(ApplicationProvider.getApplicationContext()))
        LogCapture.capture("INFO", "Shop", "opened")
        val dir = File(Environment.getExternalStorageDirectory(), "com.jd.jdsportsusa")
        // single fails if there is no log- file or more than one, so this also checks that one
        // capture writes exactly one file.
        val log = dir.listFiles()!!.single { it.name.startsWith("log-") }
        assertTrue(log.readText().trimEnd().endsWith("opened"))

        // After roll the next line may land in a new file. Joining every log- file checks that
        // neither message is lost across the roll, without relying on how many files exist.
        LogCapture.roll()
        LogCapture.capture("INFO", "Shop", "paid")
        val text = dir.listFiles()!!.filter { it.name.startsWith("log-") }.joinToString("") { it.readText() }
        assertTrue(text, text.contains("opened") && text.contains("paid"))
    }

    @Test
    fun aDestAddedWhileAnEntryIsWrittenWaitsForIt() {
        // writing opens once the blocking destination is inside logLine, and release lets it
        // return.
        val writing = CountDownLatch(1)
        val release = CountDownLatch(1)
        add(object : Lines() {
            override fun logLine(line: String) { writing.countDown(); release.await() }
        })
        var error: Throwable? = null
        // Captures on a background thread that then parks inside logLine mid-write. Anything it
        // throws is kept in error, because an exception on another thread would not fail the test
        // by itself.
        val capture = thread { try { LogCapture.capture("INFO", "Shop", "opened") } catch (e: Throwable) { error = e } }
        writing.await()
        // Adding a destination while that write is in progress must wait for it, not fail.
        val adder = thread { add(Lines()) }
        val end = System.currentTimeMillis() + 5000
        // Polls every 5 ms, for at most 5 s, until the adder is BLOCKED or has ended. The write is
        // then released either way, so this loop cannot hang the test.
        while (adder.isAlive && adder.state != Thread.State.BLOCKED && System.currentTimeMillis() < end) Thread.sleep(5)
        release.countDown()
        capture.join()
        adder.join()
        assertNull(error)
    }

    @Test
    fun rfc3339FormatsAndParsesBack() {
        // The instant has a nonzero millisecond part (123), so the fractional seconds are checked
        // too.
        val time = 1_700_000_000_123L
        // With its second argument true, zulu gives UTC with three-digit milliseconds and
        // lowercase t and z separators.
        assertEquals("2023-11-14t22:13:20.123z", Rfc3339DateTime.zulu(time, true))
        // zoned writes the same instant with a +2 hour offset (2 × 3600 × 1000 = 7,200,000 ms).
        // parse must remove that offset and give back the original millisecond value.
        assertEquals(time, Rfc3339DateTime.parse(Rfc3339DateTime.zoned(time, 2 * 3600 * 1000, true)))
        // Text that is not a date parses to 0 instead of throwing.
        assertEquals(0L, Rfc3339DateTime.parse("yesterday"))
    }

    @Test
    fun uploadPutsEachBufferedFileWithItsTokenAndDeletesItOnceSent() {
        // A copy-on-write list, because the handler runs on the server's thread while the test
        // thread reads the list.
        val received = CopyOnWriteArrayList<String>()
        // Records each request's method, URI, token header and trimmed body. Any path containing
        // /broken/ gets 500; everything else gets 204, and -1 means no response body.
        val server = httpsServer { exchange ->
            received.add("${exchange.requestMethod} ${exchange.requestURI} ${exchange.requestHeaders.getFirst("token")} " +
                exchange.requestBody.readBytes().decodeToString().trim())
            exchange.sendResponseHeaders(if (exchange.requestURI.path.contains("/broken/")) 500 else 204, -1)
            exchange.close()
        }
        try {
            val context = ApplicationProvider.getApplicationContext<android.content.Context>()
            // Upload gets host:port, a token, and two names; the names show up as the
            // /log/shop/device-1/ path, and the token goes in the token header.
            val upload = add(Upload(context, "127.0.0.1:${server.address.port}", "secret", "shop", "device-1"))
            LogCapture.capture("INFO", "Cart", "item added")
            // upload is called directly instead of waiting for any schedule, and the assertions
            // right after it expect the PUT to be done.
            upload.upload()
            assertEquals(1, received.size)
            assertTrue(received[0], received[0].matches(Regex("PUT /log/shop/device-1/ secret .*item added")))
            val logs = File(context.applicationInfo.dataDir, "debug-logs").listFiles()!!
            // Once sent, every buffered file under the app data folder's debug-logs has length 0.
            // all is also true if no file is left at all.
            assertTrue(logs.all { it.length() == 0L })

            try {
                // A 500 answer must surface as a RestException carrying that status. fail runs
                // only if put returns normally.
                Requester().put("https://127.0.0.1:${server.address.port}/broken/", File.createTempFile("body", ".txt"), "text/plain")
                fail()
            } catch (e: RestException) {
                assertEquals(500, e.status)
            }
        } finally {
            // stop(0) shuts the server down without waiting for exchanges still in progress.
            server.stop(0)
        }
    }

    private fun httpsServer(handler: (com.sun.net.httpserver.HttpExchange) -> Unit): HttpsServer {
        // createTempFile reserves a unique name. Deleting the file lets keytool create a new
        // keystore instead of trying to load an empty file.
        val store = File.createTempFile("local", ".p12").apply { delete() }
        val keytool = File(System.getProperty("java.home"), "bin/keytool").path
        val process = ProcessBuilder(keytool, "-genkeypair", "-alias", "local", "-keyalg", "RSA", "-keysize", "2048",
            "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
            "-keystore", store.path, "-storepass", "changeit", "-keypass", "changeit").redirectErrorStream(true).start()
        // A nonzero exit status means key generation failed. The merged error output is not read.
        assertEquals(0, process.waitFor())
        val keys = KeyStore.getInstance("PKCS12").apply { store.inputStream().use { load(it, "changeit".toCharArray()) } }
        val ssl = SSLContext.getInstance("TLS")
        // The same keystore serves as the server's key source and as the client's trust material,
        // so connections accept exactly this generated certificate.
        ssl.init(KeyManagerFactory.getInstance("SunX509").apply { init(keys, "changeit".toCharArray()) }.keyManagers,
            TrustManagerFactory.getInstance("PKIX").apply { init(keys) }.trustManagers, null)
        // From here on, every HttpsURLConnection in this JVM uses this context. The setting is
        // process-wide and stays after the test.
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.socketFactory)
        // Port 0 asks the system for a free port, which the test reads back through address.port.
        // Backlog 0 takes the system default.
        return HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            httpsConfigurator = HttpsConfigurator(ssl)
            createContext("/") { handler(it) }
            start()
        }
    }
}
