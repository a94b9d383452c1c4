/*
 * Integration tests that run the whole application, using MockMvc for pages and query actions and
 * a real WebSocket client on the random port for broker messages. All requests in a test share one
 * mock session and go through perform, which adds the current visitor (anonymous by default) and a
 * CSRF token. Queries run later in the scheduled worker, so a test submits SQL, takes the new id
 * as the highest stored id and polls its status with await. Before each test, simulation 1's page
 * must show the session id as its channel and a CSRF token.
 */
package pl.edu.sybeto.cocos;

import static org.hamcrest.Matchers.*;
import static org.junit.Assert.*;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;
import static pl.edu.sybeto.cocos.services.api.model.query.CocosQueryStatus.*;

import java.lang.reflect.Type;
import java.util.concurrent.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.embedded.LocalServerPort;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.domain.Sort;
import org.springframework.messaging.simp.stomp.*;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.*;
import org.springframework.test.web.servlet.request.*;
import org.springframework.web.socket.client.standard.StandardWebSocketClient;
import org.springframework.web.socket.messaging.WebSocketStompClient;

import pl.edu.sybeto.cocos.services.api.CocosQueryRepository;
import pl.edu.sybeto.cocos.services.api.model.query.CocosQueryStatus;

@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
public class CocosApplicationTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    private CocosQueryRepository queries;
    @LocalServerPort
    private int port;

    /**
     * Every request in a test reuses this session, so the server sees one session, whose id the
     * simulation page must show.
     */
    private final MockHttpSession session = new MockHttpSession();
    /**
     * Anonymous by default; some tests switch it to a named user before sending requests.
     */
    private RequestPostProcessor visitor = anonymous();

    @Before
    public void openSimulation() throws Exception {
        perform(get("/simulation?simulationId=1")).andExpect(content().string(allOf(containsString("data-simulation=\"1\" data-channel=\"" + session.getId()), containsString("data-csrf=\""))));
    }

    @Test
    public void pagesAndRejectedQueries() throws Exception {
        perform(get("/")).andExpect(model().attribute("list", hasSize(20)));
        for (String path : new String[] {"help/tables", "help/manual", "tables/creation", "tables/explore"}) {
            // Each of these pages must still answer with the placeholder text.
            perform(get("/simulation/" + path)).andExpect(content().string(containsString("not available yet")));
        }
        // An unknown simulation id must give 404.
        perform(get("/simulation?simulationId=99")).andExpect(status().isNotFound());
        // Text the parser can't read comes back with the parser's message.
        execute("SELEC 1").andExpect(content().string(containsString("Encountered unexpected token")));
        // Empty text parses to no statement, so the rejection names null.
        execute("").andExpect(content().string("Unsupported statement: null"));
        // The text parses, but its kind isn't accepted, so the reply echoes the statement.
        execute("TRUNCATE TABLE t").andExpect(content().string("Unsupported statement: TRUNCATE TABLE t"));
    }

    @Test
    public void runResultsAndRows() throws Exception {
        // Anonymous queries run in submission order on simulation 1's database, so the table
        // exists before the insert and the select need it.
        submit("CREATE TABLE numbers(n INT)");
        submit("INSERT INTO numbers SELECT X FROM SYSTEM_RANGE(1, 60)");
        Long select = await(submit("SELECT n FROM numbers ORDER BY n"), EXECUTED);
        // An anonymous viewer sees the 60-row count but no action buttons.
        perform(get("/simulation/queries/execution")).andExpect(content().string(allOf(containsString("60 rows"), not(containsString("<button")))));
        // The requested page must contain the value 51 from the 60 inserted rows.
        perform(get("/simulation/queries/fetchResultData?page=2&queryId=" + select))
                .andExpect(content().string(containsString("<td>51</td>")));
        for (String action : new String[] {"abort", "cancel", "removeResults", "remove"}) {
            // Each action must be refused with 401 for an anonymous visitor.
            action(action, select).andExpect(status().isUnauthorized());
        }
    }

    @Test
    public void userActions() throws Exception {
        visitor = user("alice");
        // A cross join of a million rows by a million rows keeps the single worker busy long
        // enough to be aborted.
        Long slow = submit("SELECT COUNT(*) FROM SYSTEM_RANGE(1, 1000000) a, SYSTEM_RANGE(1, 1000000) b");
        Long waiting = submit("SELECT 1");
        // Once the slow query is executing, the other query stays queued behind it.
        await(slow, EXECUTING);
        // The queue must report a count of 2, with the second listed query still QUEUED.
        perform(get("/simulation/queries/fetchQueue")).andExpect(jsonPath("$[1]").value(2)).andExpect(jsonPath("$[0][1].status").value("QUEUED"));
        listShows(">abort</button>");
        listShows(">cancel</button>");
        // cancel applies to the waiting query, and abort to the running one.
        action("cancel", waiting).andExpect(status().isOk());
        action("abort", slow).andExpect(status().isOk());
        // The worker can only run this query after the aborted one has given it up, so reaching
        // EXECUTED also shows the abort took effect.
        Long id = await(submit("SELECT 2"), EXECUTED);
        await(waiting, CANCELLED);
        await(slow, ABORTED);
        listShows(id + "\">removeResults<");
        // remove must be refused while the query still has stored results; removeResults has to
        // come first.
        action("remove", id).andExpect(status().isUnauthorized());
        action("removeResults", id).andExpect(status().isOk());
        // Once the results are gone, the list offers remove for this query.
        listShows(id + "\">remove<");
        action("remove", id).andExpect(status().isOk());
        assertNull(queries.findOne(id));
    }

    /**
     * The timeout stops the blocking take below from waiting forever if the expected message never
     * arrives.
     */
    @Test(timeout = 20000)
    public void stompMessages() throws Exception {
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        StompSessionHandlerAdapter handler = new StompSessionHandlerAdapter() {
            @Override
            public Type getPayloadType(StompHeaders headers) {
                // Payloads are read as raw bytes so the JSON can be compared as text.
                return byte[].class;
            }

            @Override
            public void handleFrame(StompHeaders headers, Object payload) {
                // Each frame is recorded as its destination and body separated by a space.
                received.add(headers.getDestination() + " " + new String((byte[]) payload));
            }
        };
        StompSession stomp = new WebSocketStompClient(new StandardWebSocketClient())
                .connect("ws://localhost:" + port + "/messages", handler).get(10, TimeUnit.SECONDS);
        stomp.subscribe("/topic/simulation/1", handler);
        stomp.subscribe("/topic/simulation/1/dave", handler);
        // Gives the subscriptions time to reach the broker before submitting, so early messages
        // aren't lost.
        Thread.sleep(500);
        visitor = user("dave");
        submit("SELECT 1");
        String messages = "";
        // Takes frames until dave's executed notice arrives; queue-change frames on the shared
        // topic are collected along the way.
        while (!messages.contains("/topic/simulation/1/dave {\"simulationId\":1,\"username\":\"dave\"")) {
            messages += received.take();
        }
        // At least one queue-change broadcast must have reached the simulation topic before the
        // notice.
        assertThat(messages, containsString("/topic/simulation/1 {\"simulationId\":1,\"queries\":["));
    }

    private ResultActions perform(MockHttpServletRequestBuilder request) throws Exception {
        // Each request carries the shared session, the current visitor and a CSRF token.
        return mvc.perform(request.session(session).with(visitor).with(csrf()));
    }

    private ResultActions execute(String sql) throws Exception {
        return perform(post("/simulation/queries/execute").param("query", sql));
    }

    private void listShows(String text) throws Exception {
        perform(get("/simulation/queries/fetchResultsList")).andExpect(content().string(containsString(text)));
    }

    private ResultActions action(String action, Long id) throws Exception {
        return perform(post("/simulation/queries/" + action + "?queryId=" + id));
    }

    private Long submit(String sql) throws Exception {
        // An accepted query must give an empty body, since rejections answer with the error text.
        execute(sql).andExpect(content().string(""));
        // The new query is taken to be the one with the highest id, which holds only while nothing
        // else creates queries at the same time.
        return queries.findAll(new Sort(Sort.Direction.DESC, "id")).get(0).getId();
    }

    private Long await(Long id, CocosQueryStatus status) throws InterruptedException {
        // Polls every 100 ms, at most 100 times (about 10 seconds), then asserts, so a timeout
        // fails showing the last status seen.
        for (int i = 0; i < 100 && queries.findOne(id).getStatus() != status; i++) {
            Thread.sleep(100);
        }
        assertEquals(status, queries.findOne(id).getStatus());
        return id;
    }
}
