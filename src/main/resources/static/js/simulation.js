const page = document.body.dataset;
const form = document.getElementById('query');
const queue = document.getElementById('queue');

const post = (action, params) => fetch('/simulation/queries/' + action,
    {method: 'POST', body: new URLSearchParams({_csrf: page.csrf, ...params})});

const load = (url, id) => fetch(url).then(response => response.text()).then(html => document.getElementById(id).innerHTML = html);

function refresh() {
    load('/simulation/queries/fetchResultsList' + location.search, 'results');
    queue && fetch('/simulation/queries/fetchQueue').then(response => response.json()).then(([queries, size]) =>
        queue.textContent = size + ' waiting\n' + queries.map(query => query.status + ': ' + query.query).join('\n'));
}

if (form) {
    form.onsubmit = event => {
        event.preventDefault();
        post('execute', {query: form.query.value}).then(response => response.text()).then(answer =>
            (document.getElementById('answer').textContent = answer) || form.reset());
    };
}

document.onclick = event => {
    const target = event.target;
    if (target.matches('a[href*=fetchResultData]')) {
        event.preventDefault();
        load(target.href, 'data');
    } else if (target.dataset.query) {
        post(target.textContent, {queryId: target.dataset.query}).then(refresh);
    }
};

const socket = new WebSocket(location.origin.replace('http', 'ws') + '/messages');
socket.onopen = () => ['CONNECT\naccept-version:1.2\nhost:' + location.host, 'SUBSCRIBE\nid:0\ndestination:/topic/simulation/' + page.simulation,
    'SUBSCRIBE\nid:1\ndestination:/topic/simulation/' + page.simulation + '/' + page.channel].forEach(frame => socket.send(frame + '\n\n\0'));
socket.onmessage = refresh;
refresh();
