window.onload = function () {
    document.querySelector('h1').textContent = 'Hello';
};
